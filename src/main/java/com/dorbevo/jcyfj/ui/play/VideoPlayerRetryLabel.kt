/*
 * Emits a refresh icon, an 8 dp gap and a text label as three sibling composables, called through
 * the object's invoke operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * With no layout of its own, the caller's container arranges the pieces, so place it in a Row or
 * button content slot to keep them side by side.
 */
internal object VideoPlayerRetryLabel {
    @Composable
    operator fun invoke() {
        // No tint is given, so the icon takes the surrounding content color.
        Icon(Icons.Outlined.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // The label is a literal string, not a string resource.
        Text("\u91cd\u8bd5")
    }
}
