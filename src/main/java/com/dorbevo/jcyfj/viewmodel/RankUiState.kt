/*
 * Holds the ranking screen's loading flag, items, selected ranking key and error message.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.VodItem

data class RankUiState(
    val isLoading: Boolean = true,
    val list: List<VodItem> = emptyList(),
    val currentTab: String = "week", // week, month, hits, score
    val error: String? = null
)
