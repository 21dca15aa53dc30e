/*
 * Shows TopicViewModel's topics as a vertical list of picture cards with endless scrolling, and
 * reports a tapped topic's id through onTopicClick. When the last card is composed and fewer
 * topics than total are loaded, loadNextPage is requested. The spinner or the error text is drawn
 * over the list only while the list is still empty.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.model.TopicItem
import com.dorbevo.jcyfj.viewmodel.TopicViewModel

@Composable
fun TopicScreen(
    onTopicClick: (Int) -> Unit,
    model: TopicViewModel = viewModel()
) {
    val uiState by model.uiState.collectAsState()

    Box(modifier = Modifier.fillMaxSize().background(darkBg), contentAlignment = Alignment.Center) {
        // The bottom padding keeps the last topic above the floating bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            itemsIndexed(uiState.list) { index, item ->
                TopicCard(item, onTopicClick)
                // 滑到最后一项时加载下一页
                if (index == uiState.list.lastIndex && uiState.list.size < uiState.total && !uiState.isLoading) {
                    // The effect is keyed on the list size, so it fires once per page: it restarts
                    // only after the list grows, and the isLoading check keeps it from relaunching
                    // while a page is in flight. For example, with 20 of 45 topics loaded,
                    // composing index 19 asks for the next page. Once all 45 are loaded, size
                    // equals total and no further requests are made.
                    LaunchedEffect(uiState.list.size) { model.loadNextPage() }
                }
            }
        }
        // These overlays appear only for an empty list. Once topics are shown, a later page that
        // is loading or that fails leaves the visible list as it is, with no overlay.
        if (uiState.isLoading && uiState.list.isEmpty()) {
            CircularProgressIndicator(color = accentColor)
        } else if (uiState.error != null && uiState.list.isEmpty()) {
            // The !! relies on error having just been checked for non-null in the condition above.
            Text(text = uiState.error!!, color = Color.Red)
        }
    }
}

@Composable
private fun TopicCard(item: TopicItem, onClick: (Int) -> Unit) {
    // The whole card, picture and text together, is one tap target that passes topic_id.
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick(item.topic_id) }) {
        JcyNetworkImage(
            model = item.topic_pic,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(8.dp))
        )
        Text(
            text = item.topic_name,
            modifier = Modifier.padding(top = 8.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // A null blurb shows nothing.
        Text(
            text = item.topic_blurb ?: "",
            color = Color.Gray,
            fontSize = 13.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
