/*
 * Supplies a white icon lambda that shows pause while uiState reports playing and play otherwise,
 * at the icon's default size.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorbevo.jcyfj.viewmodel.PlayUiState

/**
 * Uses the same glyph choice as VideoPlayerPlayPauseIcon, without the fixed 40 dp size.
 */
internal fun VideoPlayerPlayPauseButtonIcon(uiState: PlayUiState): @Composable () -> Unit = {
    Icon(
        imageVector = if (uiState.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = null,
        tint = Color.White
    )
}
