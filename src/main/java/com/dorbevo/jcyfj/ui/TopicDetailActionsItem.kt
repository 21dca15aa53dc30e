/*
 * Draws the action row of a topic detail list: a 16dp spacer, then a row holding up to two
 * equal-width buttons. The subscribe button shows only while the topic is not finished, and it
 * calls viewModel.toggleSubscribe. The introduction button shows only when topic_remarks is an
 * http or https URL, and it opens that URL through uriHandler. Subscription state comes from
 * uiState, so the row recomposes when that state changes.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp

import com.dorbevo.jcyfj.model.TopicInfo
import com.dorbevo.jcyfj.viewmodel.TopicDetailUiState
import com.dorbevo.jcyfj.viewmodel.TopicDetailViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 订阅和介绍按钮区块
 */
@Composable
internal fun LazyItemScope.TopicDetailActionsItem(
    info: TopicInfo,
    viewModel: TopicDetailViewModel,
    uriHandler: UriHandler,
    uiState: State<TopicDetailUiState>
) {
    Spacer(modifier = Modifier.height(16.dp))
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 专题日期早于今天时视为已结束
        val isCompleted = remember(info.topic_type) {
            // The first yyyy-MM-dd text found anywhere in topic_type is taken as the topic date. A
            // null topic_type becomes empty, finds no match, and counts as not completed.
            val datePattern = """\d{4}-\d{2}-\d{2}""".toRegex()
            val matchResult = datePattern.find(info.topic_type.orEmpty())
            val topicDateStr = matchResult?.value
            if (topicDateStr != null) {
                // Both strings are fixed-width and zero-padded, so plain string comparison orders
                // them like dates. Because remember is keyed on topic_type, today is read again
                // only when that key changes.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                topicDateStr < today
            } else false
        }
        // A null topic_remarks becomes empty, fails both prefix checks, and hides the introduction
        // button.
        val remarks = info.topic_remarks ?: ""
        val hasIntroduceUrl = remarks.startsWith("http://") || remarks.startsWith("https://")
        if (!isCompleted) {
            // Both buttons use weight(1f), so a single button fills the row and two buttons split
            // it evenly.
            Button(
                onClick = { viewModel.toggleSubscribe() },
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = when {
                        // Reading uiState.value here ties the button color to the subscribed
                        // state: surfaceColor when subscribed, blue otherwise.
                        uiState.value.isSubscribed -> surfaceColor
                        else -> Color(0xFF007AFF)
                    }
                )
            ) { SubscribeButtonText(uiState) }
        }
        if (hasIntroduceUrl) {
            // The gap is added only when the subscribe button is present, so a lone introduction
            // button starts at the padding edge.
            if (!isCompleted) Spacer(modifier = Modifier.width(12.dp))
            Button(
                onClick = { uriHandler.openUri(remarks) },
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFF9800)
                )
            ) { IntroduceButtonText() }
        }
    }
}
