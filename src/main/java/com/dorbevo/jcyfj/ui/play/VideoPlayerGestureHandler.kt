/*
 * Turns vertical drags during fullscreen playback into window brightness changes on the left half
 * of the area and music-stream volume changes on the right half. onDragStart chooses the type from
 * where the drag began and stores it in gestureTypeState. Each onVerticalDrag reads that type
 * back, applies the change and publishes a 0–1 level and a percent text through gestureValueState
 * and gestureTextState. Ending or cancelling the drag sets the type back to null.
 */
package com.dorbevo.jcyfj.ui.play

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dorbevo.jcyfj.viewmodel.PlayUiState

/** 亮度/音量上下滑动手势处理。 */
internal class VideoPlayerGestureHandler(
    private val isFullscreen: Boolean,
    private val isPipMode: Boolean,
    private val uiState: PlayUiState,
    private val gestureTypeState: MutableState<GestureType?>,
    private val context: Context,
    private val gestureValueState: MutableFloatState,
    private val gestureTextState: MutableState<String>
) : PointerInputEventHandler {
    /**
     * The three flags are read once per invocation, and when any of them blocks gestures no
     * detector is installed, so drags change nothing.
     */
    override suspend fun PointerInputScope.invoke() {
        if (!isFullscreen || isPipMode || uiState.isError) return
        // Holds the fraction of a volume step left over between drag events and is reset at each
        // drag start.
        var volumeSteps = 0f
        detectVerticalDragGestures(
            onDragStart = { offset ->
                // 左半屏调亮度，右半屏调音量
                gestureTypeState.value = if (offset.x < size.width / 2) GestureType.BRIGHTNESS else GestureType.VOLUME
                volumeSteps = 0f
            },
            onVerticalDrag = { change, dragAmount ->
                val type = gestureTypeState.value ?: return@detectVerticalDragGestures
                val delta = -dragAmount / (size.height / 2f)
                when (type) {
                    // delta is the drag as a share of half the height, positive upward: on a 1000
                    // px tall area, a drag of -50 px gives +0.1.
                    GestureType.BRIGHTNESS -> {
                        val activity = context.findActivity() ?: return@detectVerticalDragGestures
                        val lp = activity.window.attributes
                        // 窗口亮度未设置（跟随系统）时从 0.5 开始
                        val newBrightness = (if (lp.screenBrightness < 0) 0.5f else lp.screenBrightness + delta).coerceIn(0.01f, 1f)
                        lp.screenBrightness = newBrightness
                        // The attributes object is assigned back to the window so that the new
                        // brightness takes effect.
                        activity.window.attributes = lp
                        gestureValueState.floatValue = newBrightness
                        gestureTextState.value = "${(newBrightness * 100).toInt()}%"
                    }
                    GestureType.VOLUME -> {
                        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        // Whole steps are applied and the fraction is carried to the next event. With
                        // max 15, a delta of 0.05 gives 0.75: no step yet, one after the next event.
                        volumeSteps += delta * maxVolume
                        val step = volumeSteps.toInt()
                        volumeSteps -= step
                        // Steps that go past 0 or max are dropped, not carried over.
                        val newVolume = (currentVolume + step).coerceIn(0, maxVolume)
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
                        // Gives the level as a fraction of max: for example, 3 of 15 gives 0.2 and
                        // the text 20%.
                        gestureValueState.floatValue = newVolume / maxVolume.toFloat()
                        gestureTextState.value = "${(gestureValueState.floatValue * 100).toInt()}%"
                    }
                }
            },
            onDragEnd = { gestureTypeState.value = null },
            onDragCancel = { gestureTypeState.value = null }
        )
    }
}
