/*
 * Builds the inside of two buttons as RowScope extensions, so each must be called from a Row-based
 * slot such as a button's content lambda. Both lay out an 18 dp outlined icon, an 8 dp gap and
 * bold 15 sp text. The subscribe variant picks its label from the shared topic detail state, and
 * the introduce variant shows a fixed label.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevo.jcyfj.viewmodel.TopicDetailUiState

@Composable
internal fun RowScope.SubscribeButtonText(uiState: State<TopicDetailUiState>) {
    Icon(
        Icons.Outlined.Notifications,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(8.dp))
    Text(
        if (uiState.value.isSubscribed) "已订阅" else "订阅提醒",
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
internal fun RowScope.IntroduceButtonText() {
    Icon(
        Icons.Outlined.Info,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(8.dp))
    Text(
        "专题介绍",
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}
