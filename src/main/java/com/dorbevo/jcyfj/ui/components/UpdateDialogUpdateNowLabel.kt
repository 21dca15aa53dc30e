/*
 * Holds reusable RowScope content: a white Text for an update dialog's option to update
 * immediately.
 */
package com.dorbevo.jcyfj.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val UpdateDialogUpdateNowLabel: @Composable RowScope.() -> Unit = {
    Text("立即更新", color = Color.White)
}
