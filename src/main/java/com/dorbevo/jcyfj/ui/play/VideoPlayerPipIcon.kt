/*
 * Draws a white outlined picture-in-picture icon, called through the object's invoke operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PictureInPictureAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object VideoPlayerPipIcon {
    @Composable
    operator fun invoke() {
        // Unlike the other icons here, this one carries a content description, so accessibility
        // services announce it.
        Icon(Icons.Outlined.PictureInPictureAlt, contentDescription = "PiP", tint = Color.White)
    }
}
