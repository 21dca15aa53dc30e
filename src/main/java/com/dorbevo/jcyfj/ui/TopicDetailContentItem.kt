/*
 * Shows the topic description as gray 13sp text, padded 16dp on each side, below a 16dp spacer.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevo.jcyfj.model.TopicInfo

/**
 * 简介区块
 */
@Composable
internal fun LazyItemScope.TopicDetailContentItem(
    info: TopicInfo
) {
    Spacer(modifier = Modifier.height(16.dp))
    // Only a null topic_content shows the placeholder. An empty string is rendered as empty text.
    val content = info.topic_content ?: "暂无简介"
    Text(
        text = content,
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color.Gray,
        fontSize = 13.sp
    )
}
