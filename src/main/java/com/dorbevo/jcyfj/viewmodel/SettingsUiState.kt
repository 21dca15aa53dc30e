package com.dorbevo.jcyfj.viewmodel

/**
 * cacheSize is display text, and it shows the placeholder until a real size is set.
 */
data class SettingsUiState(
    val isLoading: Boolean = false,
    val errorMsg: String? = null,
    val successMsg: String? = null,
    val isDeleted: Boolean = false,
    val cacheSize: String = "Calculating...",
    val versionName: String = "v1.0.0"
)
