/*
 * Drives video playback for a detail page: fetches a title's play sources and episodes, builds one
 * ExoPlayer, and exposes playback, error, ad and toast flags through a single StateFlow of
 * PlayUiState. loadVideoData stores the sources and the playing indices, then playCurrentUrl reads
 * those indices back from the state, wraps the episode URL in a proxy HLS request and starts
 * playback. The player listener feeds state changes back into the flow, arming a buffering
 * timeout, clearing errors on recovery and advancing on end. initPlayer must run before any
 * episode can play, or playCurrentUrl reports an invalid address.
 */
package com.dorbevo.jcyfj.viewmodel

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.dorbevo.jcyfj.model.AdFactory
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlayViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(PlayUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Externally readable so the UI can attach it to a view; set only by initPlayer and
     * releasePlayer.
     */
    var player: ExoPlayer? = null
        private set

    /**
     * At most one pending timeout; a new buffering phase cancels the old job so only the latest
     * one can flag an error.
     */
    private var bufferingTimeoutJob: Job? = null
    private val TIMEOUT_MS = 15000L // 15秒超时阈值

    fun initPlayer(context: Context) {
        // Guards against building a second player on repeated calls, for example after a
        // configuration change.
        if (player != null) return
        player = ExoPlayer.Builder(context).build().apply {
            playWhenReady = true
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // 状态机：3 是准备好可以播放，2 是正在缓冲
                    if (state == Player.STATE_BUFFERING) {
                        startBufferingTimeout()
                    } else {
                        // Any non-buffering state, including idle and ended, disarms the timeout.
                        cancelBufferingTimeout()
                        // 如果之前报错了，但现在又准备好了，自动清除错误状态
                        if (_uiState.value.isError && state == Player.STATE_READY) {
                            _uiState.update { it.copy(isError = false, error = null) }
                        }
                    }
                    // Runs after the timeout is cancelled above, since ended is not a buffering
                    // state.
                    if (state == Player.STATE_ENDED) playNextEpisode()
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    _uiState.update { it.copy(isPlaying = isPlaying) }
                    // 播放时清除暂停状态
                    if (isPlaying) _uiState.update { it.copy(isPaused = false) }
                }

                override fun onPlayerError(error: PlaybackException) {
                    handleError(error)
                }
            })
        }
    }

    // 暂停按钮逻辑
    fun togglePlayPause() {
        player?.let {
            if (it.isPlaying) {
                it.pause()
                // isPaused is set only by this manual path, so a stall or pause from another cause
                // does not raise the pause flag.
                _uiState.update { s -> s.copy(isPaused = true) }
            } else {
                it.play()
                _uiState.update { s -> s.copy(isPaused = false) }
            }
        }
    }

    // 拖动进度条
    fun onSeekingStart() {
        _uiState.update { it.copy(isPaused = false) }
    }
    fun onSeekingEnd() {
    }
    fun closePauseAd(){
        _uiState.update { it.copy(isPaused = false) }
        player?.play()
    }

    // 缓冲超时处理
    private fun startBufferingTimeout() {
        // Cancelling first means a 15000 ms timer restarts on every new buffering phase instead of
        // stacking.
        bufferingTimeoutJob?.cancel()
        bufferingTimeoutJob = viewModelScope.launch {
            delay(TIMEOUT_MS)
            _uiState.update { it.copy(isError = true, error = "加载超时，请检查网络或切换线路") }
        }
    }

    private fun cancelBufferingTimeout() {
        bufferingTimeoutJob?.cancel()
        bufferingTimeoutJob = null
    }

    private fun handleError(error: PlaybackException) {
        // Known IO codes get specific messages; any other code is shown with its number so it can
        // still be told apart.
        val errorText = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> "视频文件不存在 (404)"
            PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> "视频资源无效"
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "网络连接失败"
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "网络连接超时"
            else -> "播放出错 (${error.errorCode})"
        }
        _uiState.update { it.copy(isError = true, error = errorText) }
    }
    /**
     * Clears the error overlay, then reloads the current episode's URL through playCurrentUrl so
     * the media item is rebuilt.
     */
    fun retry() {
        // 1. 先清除界面上的报错层
        _uiState.update { it.copy(isError = false, error = null) }

        // 2. 告诉播放器：别死磕了，重新准备
        player?.prepare()
        player?.play()

        // 3. 重新触发解析逻辑
        playCurrentUrl()
    }
    fun loadVideoData(vodId: Int, sourceIdx: Int, episodeIdx: Int) {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(bannerAd = AdFactory.getBannerAd()) }
                val res = ApiClient.apiService.getVodDetail(vodId)
                // A response that is not 200 or has no data leaves the state unchanged, with no
                // error shown; only a thrown exception raises the network error.
                if (res.code == 200 && res.data != null) {
                    // A null play list becomes empty, so later index checks fail instead of
                    // crashing.
                    _uiState.update { it.copy(info = res.data.base_info, playSources = res.data.play_list ?: emptyList(), playingSourceIdx = sourceIdx, playingEpIdx = episodeIdx, selectedSourceIdx = sourceIdx) }
                    playCurrentUrl()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(isError = true, error = "网络错误") }
            }
        }
    }
    /**
     * Changes only which source tab is shown; the playing source and episode stay as they are.
     */
    fun switchSourceOnly(index: Int) { if (index >= 0 && index < _uiState.value.playSources.size) _uiState.update { it.copy(selectedSourceIdx = index) } }

    fun changeEpisode(sourceIdx: Int, episodeIdx: Int) {
        val s = _uiState.value
        // Both indices are bounds-checked; out-of-range input is ignored silently.
        if (sourceIdx >= 0 && sourceIdx < s.playSources.size && episodeIdx >= 0 && episodeIdx < s.playSources[sourceIdx].episodes.orEmpty().size) {
            _uiState.update { it.copy(playingSourceIdx = sourceIdx, playingEpIdx = episodeIdx, selectedSourceIdx = sourceIdx, isPaused = false, isError = false, error = null) }
            playCurrentUrl()
        }
    }

    private fun playCurrentUrl() {
        cancelBufferingTimeout()
        val s = _uiState.value
        // Any missing level, such as a bad index or a null episode list, yields null here rather
        // than an exception.
        val playUrl = s.playSources.getOrNull(s.playingSourceIdx)?.episodes?.getOrNull(s.playingEpIdx)?.url
        if (playUrl.isNullOrEmpty() || player == null) { _uiState.update { it.copy(isError = true, error = "播放地址无效") }; return }
        // The episode URL is percent-encoded into a query parameter; the proxy base comes from a
        // system property with a fallback default.
        val proxyUrl = "${System.getProperty("jcyfj.media.proxy", "https://media.example")}/proxy_m3u8?url=${Uri.encode(playUrl)}"
        player?.setMediaItem(MediaItem.Builder().setUri(proxyUrl).setMimeType(MimeTypes.APPLICATION_M3U8).build())
        player?.prepare()
        player?.play()
        _uiState.update { it.copy(isPaused = false, isError = false) }

        // 同步历史
        syncHistory(s.info?.vod_id ?: 0, s.playingSourceIdx, s.playingEpIdx)
    }

    // 自动播放下一集
    fun playNextEpisode() {
        val s = _uiState.value
        val currentSource = s.playSources.getOrNull(s.playingSourceIdx) ?: return
        // With 5 episodes the last index is 4, so index 3 advances and index 4 stops.
        if (s.playingEpIdx < currentSource.episodes.orEmpty().size - 1) {
            _uiState.update { it.copy(toast = "即将播放下一集") }
            changeEpisode(s.playingSourceIdx, s.playingEpIdx + 1)
        }
    }

    // 检查是否有下一集
    fun hasNext(): Boolean {
        val s = _uiState.value
        val currentSource = s.playSources.getOrNull(s.playingSourceIdx) ?: return false
        return s.playingEpIdx < currentSource.episodes.orEmpty().size - 1
    }
    // 检查是否有上一集
    fun hasPrev(): Boolean {
        val s = _uiState.value
        // Checks only the episode index, not whether the current source exists; changeEpisode's
        // bounds check still rejects a bad source.
        return s.playingEpIdx > 0
    }
    // 手动触发上一集
    fun playPrevEpisode() {
        if (hasPrev()) {
            val s = _uiState.value
            changeEpisode(s.playingSourceIdx, s.playingEpIdx - 1)
        }
    }
    private fun syncHistory(vodId: Int, sourceIdx: Int, epIdx: Int) {
        val userId = UserManager.userInfo.value?.user_id ?: return
        // Episode is sent 1-based, so index 0 is reported as 1; failures are discarded and never
        // reach the UI state. Skipped when no user is signed in.
        viewModelScope.launch { try { ApiClient.apiService.addHistory(userId, vodId, sourceIdx, epIdx + 1) } catch (e: Exception) {} }
    }
    /**
     * Maps known source codes to display names, passes unknown codes through unchanged, and uses a
     * default label for null.
     */
    fun getSourceName(code: String?): String = code?.let { when(it) { "bfzym3u8" -> "暴风资源"; "ffm3u8" -> "非凡资源"; "dbm3u8" -> "豆瓣资源"; "mp4" -> "高清MP4"; else -> it } } ?: "默认线路"
    fun clearToast() { _uiState.update { it.copy(toast = null) } }
    fun releasePlayer() { player?.release(); player = null }
    /**
     * Releasing here ties the player's lifetime to the ViewModel's scope.
     */
    override fun onCleared() { super.onCleared(); releasePlayer(); cancelBufferingTimeout() }
}
