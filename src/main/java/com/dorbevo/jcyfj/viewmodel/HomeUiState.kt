/*
 * Immutable home screen snapshot: content lists, loading and error state, plus update dialog and
 * download progress fields.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.AppUpdateInfo
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.model.WeekScheduleItem

/**
 * Defaults describe a screen still loading, with no content, no error and no update offered.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val banners: List<VodItem> = emptyList(),
    val weekSchedules: List<WeekScheduleItem> = emptyList(),
    val latestUpdates: List<VodItem> = emptyList(),
    val errorMsg: String? = null,
    val updateInfo: AppUpdateInfo? = null,
    val showUpdateDialog: Boolean = false,
    val downloadProgress: Float = 0f,
    val isDownloading: Boolean = false
)
