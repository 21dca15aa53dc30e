/*
 * Unregisters the picture-in-picture broadcast receiver from the given context when the owning
 * disposable effect leaves composition.
 */
package com.dorbevo.jcyfj.ui.play

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

internal class VideoPlayerPipDisposable(
    private val appContext: Context,
    private val pipReceiver: VideoPlayerPipReceiver
) : DisposableEffectResult {
    override fun dispose() {
        appContext.unregisterReceiver(pipReceiver)
    }
}
