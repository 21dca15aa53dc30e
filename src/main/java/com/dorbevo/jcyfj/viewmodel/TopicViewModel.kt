package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TopicViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(TopicUiState())
    val uiState: StateFlow<TopicUiState> = _uiState.asStateFlow()

    init {
        loadNextPage()
    }

    // 加载下一页并追加到列表
    fun loadNextPage() {
        val state = _uiState.value
        viewModelScope.launch {
            _uiState.value = state.copy(isLoading = true, error = null)
            try {
                val res = ApiClient.apiService.getTopicList(state.currentPage + 1)
                if (res.code == 200 && res.data != null) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        list = state.list + res.data.data,
                        currentPage = res.data.current_page,
                        total = res.data.total
                    )
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "加载失败")
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }
}
