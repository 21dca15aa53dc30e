/*
 * Adds the weekly schedule row to the home list: a 32dp gap, then DailyScheduleSection given
 * weekSchedules. Reading uiState.value makes this item recompose when that state changes, and taps
 * pass through onVodClick.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevo.jcyfj.viewmodel.HomeUiState

@Composable
internal fun HomeScreenScheduleItem(onVodClick: (Int) -> Unit, uiState: State<HomeUiState>, scope: LazyItemScope) {
    Spacer(Modifier.height(32.dp))
    DailyScheduleSection(
        schedules = uiState.value.weekSchedules,
        onVodClick = onVodClick,
    )
}
