package com.dorbevo.jcyfj.ui.play

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object VideoPlayerContentLambda3 { // lambda#3
    @Composable
    operator fun invoke() {
        // Same as VideoPlayerContentLambda2; editing one does not change the other.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
    }
}
