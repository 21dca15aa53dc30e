/*
 * Draws a white, auto-mirrored back arrow, called as VideoPlayerBackIcon() through the object's
 * invoke operator.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object VideoPlayerBackIcon {
    @Composable
    operator fun invoke() {
        // Null content description makes the icon decorative to accessibility services.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
    }
}
