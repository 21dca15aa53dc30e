/*
 * Immutable snapshot of a video detail screen, starting as loading with no info, sources or
 * related items.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.VodBaseInfo
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.model.VodPlaySource

data class DetailUiState(
    val isLoading: Boolean = true,
    val info: VodBaseInfo? = null,
    val playSources: List<VodPlaySource> = emptyList(),
    val relatedMovies: List<VodItem> = emptyList(),
    val currentSourceIndex: Int = 0,
    val watchedEpisodeIndex: Int = -1,
    val isFav: Boolean = false,
    val isSubscribed: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val showTimePicker: Boolean = false,
    val defaultHour: Int = 10,
    val defaultMinute: Int = 0
)
