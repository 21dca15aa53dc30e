/*
 * Keeps the search screen's state in one StateFlow and updates it from three sources: a
 * hot-keyword fetch started once in init, text edits, and searches. A search saves its keyword to
 * the shared history, marks the state as searching, then runs the request in viewModelScope and
 * clears the searching flag whatever the outcome. The history list and its edits pass straight
 * through to SearchHistoryManager.
 */
package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorbevo.jcyfj.model.SearchHistoryManager
import com.dorbevo.jcyfj.network.ApiClient

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    // 对接本地搜索历史
    val historyList = SearchHistoryManager.historyList

    init {
        loadHotSearch()
    }

    private fun loadHotSearch() {
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.getHotSearch()
                if (res.code == 200) {
                    // Only a 200 reply replaces hotKeywords; any other code or an exception leaves
                    // the current list.
                    _uiState.value = _uiState.value.copy(hotKeywords = res.data ?: emptyList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onSearchTextChange(text: String) {
        _uiState.value = _uiState.value.copy(searchText = text)
        // Emptying the box drops the results and hides them, which sends the screen back to the
        // cover.
        if (text.isEmpty()) {
            _uiState.value = _uiState.value.copy(showResults = false, searchResults = emptyList())
        }
    }

    fun search(keyword: String) {
        // A blank keyword is neither stored in history nor sent.
        if (keyword.isBlank()) return
        SearchHistoryManager.addHistory(keyword)
        // errorMsg is reset so an earlier failure does not make this search show as empty.
        _uiState.value = _uiState.value.copy(
            searchText = keyword,
            isSearching = true,
            showResults = true,
            errorMsg = null
        )

        viewModelScope.launch {
            try {
                val response = ApiClient.apiService.searchVod(keyword)
                if (response.code == 200) {
                    _uiState.value = _uiState.value.copy(
                        isSearching = false,
                        searchResults = response.data ?: emptyList()
                    )
                } else {
                    // A non-200 reply keeps the previous searchResults and only sets the message.
                    _uiState.value = _uiState.value.copy(
                        isSearching = false,
                        errorMsg = "未找到相关内容"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isSearching = false,
                    errorMsg = "网络错误"
                )
            }
        }
    }

    fun clearHistory() {
        SearchHistoryManager.clearAll()
    }

    fun deleteHistory(keyword: String) {
        SearchHistoryManager.deleteHistory(keyword)
    }

    // The search API returns the whole list at once, so there is never a further page to load.
    fun loadMore() {}
}
