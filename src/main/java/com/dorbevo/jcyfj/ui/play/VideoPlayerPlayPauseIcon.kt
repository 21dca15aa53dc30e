/*
 * Supplies a white 40 dp play/pause icon lambda that shows pause while uiState reports playing and
 * play otherwise, with no content description.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevo.jcyfj.viewmodel.PlayUiState

/**
 * Differs from VideoPlayerPlayPauseButtonIcon only in the 40 dp size, so a change to the glyph
 * rule belongs in both.
 */
internal fun VideoPlayerPlayPauseIcon(uiState: PlayUiState): @Composable () -> Unit = {
    Icon(
        imageVector = if (uiState.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(40.dp),
        tint = Color.White
    )
}
