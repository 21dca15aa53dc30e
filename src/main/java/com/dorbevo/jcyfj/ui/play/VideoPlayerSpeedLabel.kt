/*
 * Supplies a white 14 sp text lambda, for use in a row, that labels the playback speed.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * At exactly 1.0 it shows the 倍速 label, and other speeds show the float value, for example 1.5 as
 * 1.5x and 2 as 2.0x.
 */
internal fun VideoPlayerSpeedLabel(currentSpeedState: MutableFloatState): @Composable RowScope.() -> Unit = {
    Text(
        text = if (currentSpeedState.floatValue == 1f) "倍速" else "${currentSpeedState.floatValue}x",
        color = Color.White,
        fontSize = 14.sp
    )
}
