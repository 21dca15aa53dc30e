/*
 * Draws a white vertical-more icon without a content description, called through the object's
 * invoke operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object VideoPlayerSpeedMenuIcon {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.MoreVert, contentDescription = null, tint = Color.White)
    }
}
