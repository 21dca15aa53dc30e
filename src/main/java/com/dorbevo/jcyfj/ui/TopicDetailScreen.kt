/*
 * Shows one topic as a header, a content item and an actions item, followed by the topic's videos
 * in a three-column grid with optional paging. TopicDetailViewModel.loadDetail(topicId) starts
 * whenever topicId changes, and the screen renders whatever uiState currently holds. The
 * pagination bar calls loadDetail again with a page number, so the first load and every page
 * change go through the same method and the same state.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.viewmodel.TopicDetailViewModel

@Composable
fun TopicDetailScreen(
    topicId: Int,
    onBack: () -> Unit,
    onDetail: (Int) -> Unit,
    model: TopicDetailViewModel = viewModel()
) {
    // This is kept as a State object rather than a delegated value, so the State itself can be
    // handed to TopicDetailActionsItem below.
    val uiState = model.uiState.collectAsState()
    val uriHandler = LocalUriHandler.current

    // The effect is keyed on topicId: a new topic restarts the load, while an ordinary
    // recomposition does not reload.
    LaunchedEffect(topicId) { model.loadDetail(topicId) }

    val info = uiState.value.info
    if (info == null) {
        // Until the topic arrives there is nothing to head the list, so only the spinner or the error shows.
        Box(modifier = Modifier.fillMaxSize().background(darkBg), contentAlignment = Alignment.Center) {
            if (uiState.value.isLoading) CircularProgressIndicator(color = accentColor)
            else Text(text = uiState.value.error ?: "", color = Color.Red)
        }
        // This returns early from the composable, so the list below is only composed once info is
        // non-null.
        return
    }

    LazyColumn(modifier = Modifier.fillMaxSize().background(darkBg)) {
        item { TopicDetailHeaderItem(info, onBack) }
        item { TopicDetailContentItem(info) }
        item { TopicDetailActionsItem(info, model, uriHandler, uiState) }
        // 三列网格：每行三部，不足三部时用空位补齐
        items(uiState.value.list.chunked(3)) { row ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                row.forEach { Box(modifier = Modifier.weight(1f)) { LibraryVodCard(it, onDetail) } }
                // For example, 7 videos chunk into rows of 3, 3 and 1. The last row gets two
                // weighted spacers, so its one card keeps a third of the width instead of
                // stretching across the row.
                repeat(3 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
        // A single page needs no bar, so the bar is added only when lastPage is above 1.
        if (uiState.value.lastPage > 1) {
            item {
                PaginationBarWithJump(
                    currentPage = uiState.value.currentPage,
                    lastPage = uiState.value.lastPage,
                    isLoading = uiState.value.isLoading,
                    onPageChange = { model.loadDetail(topicId, it) }
                )
            }
        }
    }
}
