package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TopicDetailViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(TopicDetailUiState())
    val uiState: StateFlow<TopicDetailUiState> = _uiState.asStateFlow()

    fun loadDetail(id: Int, page: Int = 1) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val res = ApiClient.apiService.getTopicDetail(id, page)
                if (res.code == 200 && res.data != null) {
                    val d = res.data
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        info = d.topic_info,
                        list = d.vod_list ?: emptyList(),
                        currentPage = d.page_info?.current_page ?: page,
                        lastPage = d.page_info?.last_page ?: 1
                    )
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "加载失败")
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun toggleSubscribe() {
        // This changes UI state only, as DetailViewModel.toggleSubscribe does.
        _uiState.value = _uiState.value.copy(isSubscribed = !_uiState.value.isSubscribed)
    }
}
