package com.dorbevo.jcyfj.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class LibraryScreenNavIcon(
  private val onBack: () -> Unit,
) {
  @Composable
  operator fun invoke() {
    // Every click calls onBack; enabled is left at IconButton's default.
    IconButton(onClick = onBack, content = `ComposableSingletons$LibraryScreenKt`.lambda_2)
  }
}
