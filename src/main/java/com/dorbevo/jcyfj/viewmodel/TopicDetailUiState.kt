package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.TopicInfo
import com.dorbevo.jcyfj.model.VodItem

/**
 * list holds the titles of currentPage only; isSubscribed lives in this state alone.
 */
data class TopicDetailUiState(
    val isLoading: Boolean = true,
    val info: TopicInfo? = null,
    val list: List<VodItem> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val isSubscribed: Boolean = false,
    val error: String? = null
)
