/*
 * Holds a back callback and, when invoked in composition, draws a white back-arrow icon button
 * that calls the callback on click.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class LibraryScreenNavIcon(
  private val onBack: () -> Unit,
) {
  @Composable
  operator fun invoke() {
    // The content description is null, so accessibility services get no label for this button.
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White) }
  }
}
