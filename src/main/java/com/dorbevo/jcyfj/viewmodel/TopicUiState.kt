package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.TopicItem

/**
 * list holds every page loaded so far; total is the topic count the API reports.
 */
data class TopicUiState(
    val isLoading: Boolean = true,
    val list: List<TopicItem> = emptyList(),
    val currentPage: Int = 0,
    val total: Int = 0,
    val error: String? = null
)
