/*
 * Draws a back-arrow icon button that runs the supplied callback on each tap and labels the icon
 * "Back" for accessibility.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class ScheduleBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    fun Content() {
        IconButton(
            onClick = onBack,
            content = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            },
        )
    }
}
