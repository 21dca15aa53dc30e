/*
 * Fills a row with a 20dp play icon, an 8dp gap and a bold 16sp label picked from the detail
 * state.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.viewmodel.DetailUiState

@Composable
private fun RowScope.DetailScreenWatchButtonContent(uiState: State<DetailUiState>) {
    Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    // Reading uiState.value here recomposes the label on state change; watchedEpisodeIndex -1
    // yields the second label, any other value (0, 5, even -2) the first.
    Text(
        text = if (uiState.value.watchedEpisodeIndex != -1) "继续观看" else "立刻播放",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
