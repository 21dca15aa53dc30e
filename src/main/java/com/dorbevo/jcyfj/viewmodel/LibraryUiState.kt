/*
 * Immutable library screen snapshot: filter options, the chosen type, year and region filters, the
 * loaded list, paging counters and an error.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.CategoryItem
import com.dorbevo.jcyfj.model.VodItem

/**
 * Null selections mean no filter is chosen; paging starts at page 1 of 1.
 */
data class LibraryUiState(
    val categories: List<CategoryItem> = emptyList(),
    val years: List<String> = emptyList(),
    val regions: List<String> = emptyList(),
    val selectedTypeId: Int? = null,
    val selectedYear: String? = null,
    val selectedRegion: String? = null,
    val isRefreshing: Boolean = true,
    val list: List<VodItem> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val error: String? = null
)
