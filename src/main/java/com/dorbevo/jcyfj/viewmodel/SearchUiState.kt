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
) {
    // Before a search the cover shows. A finished search that failed (which leaves the earlier
    // results in place) or found nothing shows the empty state, otherwise the grid. No suggestions
    // are fetched and the results come as one page.
    val state: SearchState get() = when {
        !showResults -> SearchState.COVER
        !isSearching && (errorMsg != null || searchResults.isEmpty()) -> SearchState.EMPTY
        else -> SearchState.RESULT
    }
    val suggestList: List<VodItem> get() = emptyList()
    val canLoadMore: Boolean get() = false
}
