/*
 * Plain state for the settings screen; cacheSize and versionName are text ready to display.
 */
package com.dorbevo.jcyfj.viewmodel

data class SettingsUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val isLoggedOut: Boolean = false,
    val cacheSize: String = "Calculating...",
    val versionName: String = "v1.0.0"
)
