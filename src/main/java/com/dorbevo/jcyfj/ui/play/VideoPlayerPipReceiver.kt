/*
 * A broadcast receiver that toggles playback on the view model when it receives the
 * picture-in-picture play/pause action and ignores any other action.
 */
package com.dorbevo.jcyfj.ui.play

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorbevo.jcyfj.viewmodel.PlayViewModel

internal class VideoPlayerPipReceiver(private val viewModel: PlayViewModel) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        if (intent?.action == "com.dorbevo.jcyfj.PIP_PLAY_PAUSE") {
            viewModel.togglePlayPause()
        }
    }
}
