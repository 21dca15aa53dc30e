/*
 * Supplies a white icon lambda showing the exit-fullscreen glyph while fullscreen and the
 * enter-fullscreen glyph otherwise.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * It returns content instead of drawing it, and the null contentDescription gives the icon no
 * spoken label.
 */
internal fun VideoPlayerFullscreenIcon(isFullscreen: Boolean): @Composable () -> Unit = {
    Icon(
        imageVector = if (isFullscreen) Icons.Default.FullscreenExit else Icons.Default.Fullscreen,
        contentDescription = null,
        tint = Color.White
    )
}
