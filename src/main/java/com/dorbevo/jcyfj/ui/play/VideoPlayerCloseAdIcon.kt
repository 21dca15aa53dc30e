/*
 * Draws a small white close icon, called like a composable function through the object's invoke
 * operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object VideoPlayerCloseAdIcon {
    @Composable
    operator fun invoke() {
        // Fixed at 16 dp, with white tint overriding the surrounding content color, and no content
        // description, so it is decorative.
        Icon(
            Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.White
        )
    }
}
