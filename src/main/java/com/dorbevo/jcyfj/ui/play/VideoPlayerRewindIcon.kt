/*
 * Draws a white rewind-ten icon, called like a composable function through the object's invoke
 * operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object VideoPlayerRewindIcon {
    @Composable
    operator fun invoke() {
        // The 36 dp size matches VideoPlayerForwardIcon, so the two icons appear as an even pair.
        Icon(
            Icons.Default.Replay10,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = Color.White
        )
    }
}
