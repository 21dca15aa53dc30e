package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecordViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(RecordUiState())
    val uiState: StateFlow<RecordUiState> = _uiState.asStateFlow()

    /**
     * "fav" loads the favourites, any other type the play history of the logged-in user.
     */
    fun load(type: String) {
        val userId = UserManager.userInfo.value?.user_id
        if (userId == null) {
            _uiState.value = _uiState.value.copy(isLoading = false, error = "请先登录")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val res = if (type == "fav") ApiClient.apiService.getFav(userId) else ApiClient.apiService.getHistory(userId)
                if (res.code == 200) {
                    _uiState.value = _uiState.value.copy(isLoading = false, list = res.data ?: emptyList())
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = res.msg ?: "加载失败")
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }
}
