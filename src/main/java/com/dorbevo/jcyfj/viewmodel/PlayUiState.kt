/*
 * Playback screen state: video info, play sources, the playing source and episode indices kept
 * apart from selectedSourceIdx, play and pause flags, a banner ad, a toast, and error fields.
 */
package com.dorbevo.jcyfj.viewmodel

import com.dorbevo.jcyfj.model.AdInfo
import com.dorbevo.jcyfj.model.VodBaseInfo
import com.dorbevo.jcyfj.model.VodPlaySource

data class PlayUiState(
    val info: VodBaseInfo? = null,
    val playSources: List<VodPlaySource> = emptyList(),
    val playingSourceIdx: Int = 0,
    val playingEpIdx: Int = 0,
    val selectedSourceIdx: Int = 0,
    val isPlaying: Boolean = true,
    val isPaused: Boolean = false,
    val bannerAd: AdInfo? = null,
    val toast: String? = null,
    val isError: Boolean = false,
    val error: String? = null
)
