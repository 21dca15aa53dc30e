/*
 * Scrolls a lazy list, with animation, to the item at the state's current tab index, read when
 * called.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.dorbevo.jcyfj.viewmodel.ScheduleUiState

class ScheduleTabScroll(
    private val listState: LazyListState,
    private val uiState: State<ScheduleUiState>
) {
    suspend fun scroll() {
        listState.animateScrollToItem(this.uiState.value.currentTabIndex)
    }
}
