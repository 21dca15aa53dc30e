/*
 * Draws a white forward-ten icon, called like a composable function through the object's invoke
 * operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object VideoPlayerForwardIcon {
    @Composable
    operator fun invoke() {
        // The 36 dp size matches VideoPlayerRewindIcon, so the two icons appear as an even pair.
        Icon(
            Icons.Default.Forward10,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = Color.White
        )
    }
}
