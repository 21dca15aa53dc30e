package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.VodItem

/**
 * One snapshot of the search screen. showResults chooses results over hot keywords, and a null
 * errorMsg means no error.
 */
data class SearchUiState(
    val searchText: String = "",
    val isSearching: Boolean = false,
    val showResults: Boolean = false,
    val hotKeywords: List<String> = emptyList(),
    val searchResults: List<VodItem> = emptyList(),
    val errorMsg: String? = null
)
