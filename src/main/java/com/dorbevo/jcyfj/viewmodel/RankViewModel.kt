/*
 * Loads a ranking list from the API for one of four keys and publishes it as a read-only StateFlow
 * of RankUiState. Construction starts the week load, and switchTab starts another load unless that
 * key is already current.
 */
package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RankViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(RankUiState())
    val uiState: StateFlow<RankUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Pairs each visible label with the key passed to getRankList and stored as currentTab.
     */
    val tabs = listOf("周榜" to "week", "月榜" to "month", "总榜" to "hits", "好评" to "score")

    init {
        loadRank("week")
    }

    fun switchTab(by: String) {
        if (_uiState.value.currentTab == by) return
        loadRank(by)
    }

    private fun loadRank(by: String) {
        // The previous tab's request is cancelled, so its late reply cannot replace this tab's list.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // currentTab changes before the request, so a repeated switchTab to that key returns
            // early even while loading.
            _uiState.value = _uiState.value.copy(isLoading = true, currentTab = by, error = null)
            try {
                val res = ApiClient.apiService.getRankList(by)
                if (res.code == 200) {
                    _uiState.value = _uiState.value.copy(isLoading = false, list = res.data ?: emptyList())
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "加载失败")
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer tab ends this job instead of being
                // recorded as an error.
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }
}
