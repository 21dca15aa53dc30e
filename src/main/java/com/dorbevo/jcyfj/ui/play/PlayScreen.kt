/*
 * Hosts playback: it prepares PlayViewModel's player, loads the requested video, source and
 * episode, and places the player above an info section. Fullscreen and picture-in-picture are
 * local flags. Fullscreen is toggled by VideoPlayerContent and cleared by the back key,
 * picture-in-picture follows the activity's mode-change callback, and the info section is hidden
 * in either mode. The player is released when this screen leaves composition.
 */
package com.dorbevo.jcyfj.ui.play

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.ui.darkBg
import com.dorbevo.jcyfj.viewmodel.PlayViewModel

@Composable
fun PlayScreen(
    vodId: Int,
    sourceIdx: Int,
    episodeIdx: Int,
    onBack: () -> Unit,
    playViewModel: PlayViewModel = viewModel()
) {
    val context = LocalContext.current
    val uiState by playViewModel.uiState.collectAsState()
    // These flags use plain remember, not rememberSaveable, so a recreated composition starts with
    // fullscreen and picture-in-picture both off.
    var isFullscreen by remember { mutableStateOf(false) }
    var isPipMode by remember { mutableStateOf(false) }
    // initPlayer returns at once while a player exists, so the surface below always finds one.
    playViewModel.initPlayer(context)
    // The load reruns whenever any of the three arguments changes, for example when a different
    // episode index is passed in.
    LaunchedEffect(vodId, sourceIdx, episodeIdx) { playViewModel.loadVideoData(vodId, sourceIdx, episodeIdx) }
    // 离开页面时释放播放器
    DisposableEffect(Unit) { onDispose { playViewModel.releasePlayer() } }
    // The effect is keyed on the message itself, so each new non-null toast is shown once and then
    // clearToast is called.
    LaunchedEffect(uiState.toast) {
        uiState.toast?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            playViewModel.clearToast()
        }
    }
    // LocalContext may be a ContextWrapper around the activity, so findActivity unwraps it first.
    // Without a ComponentActivity, no picture-in-picture listener is registered and isPipMode
    // stays false.
    val activity = context.findActivity() as? ComponentActivity
    DisposableEffect(activity) {
        val listener = Consumer<PictureInPictureModeChangedInfo> { isPipMode = it.isInPictureInPictureMode }
        activity?.addOnPictureInPictureModeChangedListener(listener)
        // The listener is removed in onDispose, so the activity keeps no reference to this
        // screen's listener after it leaves.
        onDispose { activity?.removeOnPictureInPictureModeChangedListener(listener) }
    }
    // 全屏时返回键先退出全屏
    BackHandler(isFullscreen) { isFullscreen = false }

    Column(Modifier.fillMaxSize().background(darkBg)) {
        VideoPlayerContent(playViewModel, uiState, isFullscreen, isPipMode, { isFullscreen = !isFullscreen }, onBack)
        if (!isFullscreen && !isPipMode) PlayInfoSection(playViewModel, uiState)
    }
}

/**
 * Follows baseContext links until it reaches an Activity. A context that is neither an Activity
 * nor a ContextWrapper yields null.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
