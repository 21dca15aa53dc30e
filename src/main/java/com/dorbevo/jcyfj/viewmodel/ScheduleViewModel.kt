/*
 * Fetches the weekly schedule once at construction, sorts each day's entries by publishTime and
 * exposes the result through a read-only StateFlow. It selects the tab whose day_idx matches
 * today, and changeTab later moves the selection without reloading.
 */
package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.network.ApiClient
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ScheduleViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(ScheduleUiState())
    val uiState: StateFlow<ScheduleUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val response = ApiClient.apiService.getWeekSchedule()
                
                if (response.code == 200 && response.data != null) {
                    val calendar = Calendar.getInstance()
                    val currentDay = calendar.get(Calendar.DAY_OF_WEEK)
                    // Calendar numbers Sunday 1 through Saturday 7, and this remaps to Monday 1
                    // through Sunday 7, so Wednesday (4) becomes 3 and Sunday becomes 7.
                    val todayIndex = if (currentDay == Calendar.SUNDAY) 7 else currentDay - 1

                    var initialIndex = response.data.indexOfFirst { it.day_idx == todayIndex }
                    // Falls back to the first tab when no day matches today.
                    if (initialIndex == -1) initialIndex = 0

                    // A day with a null list gets an empty one, so the published schedules hold no
                    // null lists.
                    val sortedData = response.data.map { item ->
                        val sortedList = item.list?.sortedBy { animeItem ->
                            animeItem.publishTime 
                        } ?: emptyList()

                        item.copy(list = sortedList)
                    }

                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        schedules = sortedData,
                        currentTabIndex = initialIndex
                    )
                } else {
                    // Reached on a non-200 code or a null data list.
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "数据为空")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun changeTab(index: Int) {
        _uiState.value = _uiState.value.copy(currentTabIndex = index)
    }
}
