/*
 * Holds a record list screen's loading flag, items and error message.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.VodItem

data class RecordUiState(
    val isLoading: Boolean = true,
    val list: List<VodItem> = emptyList(),
    val error: String? = null
)
