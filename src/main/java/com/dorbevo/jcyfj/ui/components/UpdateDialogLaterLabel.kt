/*
 * Holds reusable RowScope content: a gray Text for an update dialog's option to postpone updating.
 */
package com.dorbevo.jcyfj.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val UpdateDialogLaterLabel: @Composable RowScope.() -> Unit = {
    Text("暂不更新", color = Color.Gray)
}
