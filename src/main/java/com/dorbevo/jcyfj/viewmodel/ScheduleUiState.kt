/*
 * Holds the weekly schedule days, the loading flag, the error and the selected day tab index.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.WeekScheduleItem

data class ScheduleUiState(
    val isLoading: Boolean = true,
    val schedules: List<WeekScheduleItem> = emptyList(),
    val currentTabIndex: Int = 0,
    val error: String? = null
)
