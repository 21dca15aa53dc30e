/*
 * Supplies a skip-next icon lambda, tinted white when the view model reports a next item and gray
 * otherwise.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorbevo.jcyfj.viewmodel.PlayViewModel

internal fun VideoPlayerNextIcon(viewModel: PlayViewModel): @Composable () -> Unit = {
    Icon(Icons.Default.SkipNext, null, tint = if (viewModel.hasNext()) Color.White else Color.Gray)
}
