/*
 * Supplies a skip-previous icon lambda, tinted white when the view model reports a previous item
 * and gray otherwise, mirroring VideoPlayerNextIcon.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorbevo.jcyfj.viewmodel.PlayViewModel

internal fun VideoPlayerPrevIcon(viewModel: PlayViewModel): @Composable () -> Unit = {
    Icon(Icons.Default.SkipPrevious, null, tint = if (viewModel.hasPrev()) Color.White else Color.Gray)
}
