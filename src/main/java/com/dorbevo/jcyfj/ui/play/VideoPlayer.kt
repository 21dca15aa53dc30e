/*
 * Draws PlayViewModel's video surface with touch gestures and an overlay of controls, and wires a
 * picture-in-picture play/pause action to the player. Position and duration are polled from the
 * player into local state that drives the seek bar. A tap on the video toggles the overlay, and an
 * error replaces the overlay with a retry panel. Speed, gesture feedback and seeking live in
 * remembered state here, while playback itself goes through the view model and the player.
 */
package com.dorbevo.jcyfj.ui.play

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Rational
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.dorbevo.jcyfj.model.AdFactory
import com.dorbevo.jcyfj.ui.JcyNetworkImage
import com.dorbevo.jcyfj.ui.accentColor
import com.dorbevo.jcyfj.viewmodel.PlayUiState
import com.dorbevo.jcyfj.viewmodel.PlayViewModel
import kotlinx.coroutines.delay

/**
 * The video surface with the controls laid over it. The fixed button contents come from
 * VideoPlayerControlContents.
 */
@Composable
fun VideoPlayerContent(
    viewModel: PlayViewModel,
    uiState: PlayUiState,
    isFullscreen: Boolean,
    isPipMode: Boolean,
    onFullscreenToggle: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    // The controls start visible, and a tap anywhere on the video box flips them.
    var showControls by remember { mutableStateOf(true) }
    var showSpeedMenu by remember { mutableStateOf(false) }
    // The speed starts at 1f, and only the speed menu changes it, setting the player's speed in
    // the same step.
    val currentSpeedState = remember { mutableFloatStateOf(1f) }
    // The gesture type, value and text states are handed to VideoPlayerGestureHandler, which
    // writes them during a drag. A non-null type shows the brightness or volume panel at the
    // bottom of this box.
    val gestureTypeState = remember { mutableStateOf<GestureType?>(null) }
    val gestureValueState = remember { mutableFloatStateOf(0f) }
    val gestureTextState = remember { mutableStateOf("") }
    var position by remember { mutableFloatStateOf(0f) }
    var duration by remember { mutableFloatStateOf(0f) }
    // This is true while the slider is being dragged, so the polling loop does not pull the thumb
    // back under the finger.
    var isSeeking by remember { mutableStateOf(false) }
    // 每 500ms 刷新进度，拖动时不覆盖
    LaunchedEffect(Unit) {
        while (true) {
            // The if guards only the position assignment, so duration is refreshed on every tick,
            // including while seeking. A negative player duration is stored as 0.
            viewModel.player?.let { if (!isSeeking) position = it.currentPosition.toFloat(); duration = it.duration.coerceAtLeast(0L).toFloat() }
            // delay is cancellable, so the loop ends when this effect leaves composition.
            delay(500)
        }
    }
    // 画中画窗口的播放/暂停按钮
    DisposableEffect(Unit) {
        val pipReceiver = VideoPlayerPipReceiver(viewModel)
        // The action string must match the one in the PendingIntent built in enterPip, or the
        // picture-in-picture button's broadcast will not reach this receiver.
        ContextCompat.registerReceiver(context.applicationContext, pipReceiver, IntentFilter("com.dorbevo.jcyfj.PIP_PLAY_PAUSE"), ContextCompat.RECEIVER_EXPORTED)
        // The disposable returned here is the effect's cleanup. Because the effect is keyed on
        // Unit, the receiver stays registered on the application context for as long as this
        // content is composed.
        VideoPlayerPipDisposable(context.applicationContext, pipReceiver)
    }
    // On API 26 and above this enters picture-in-picture with a 16:9 window and one play/pause
    // remote action. Older versions enter picture-in-picture without any actions.
    val enterPip: () -> Unit = {
        val activity = context.findActivity()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setPackage limits the broadcast to this app's package, and FLAG_IMMUTABLE prevents
            // whoever fires the PendingIntent from changing the intent.
            val intent = PendingIntent.getBroadcast(context, 0, Intent("com.dorbevo.jcyfj.PIP_PLAY_PAUSE").setPackage(context.packageName), PendingIntent.FLAG_IMMUTABLE)
            // The action always uses the pause icon, whether or not the video is playing.
            val action = RemoteAction(android.graphics.drawable.Icon.createWithResource(context, android.R.drawable.ic_media_pause), "播放/暂停", "播放/暂停", intent)
            activity?.enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).setActions(listOf(action)).build())
        } else activity?.enterPictureInPictureMode()
    }

    // In fullscreen or picture-in-picture the box fills its parent; otherwise it is full width at
    // 16:9, so 360dp wide gives 202.5dp tall. pointerInput restarts the gesture handler whenever
    // fullscreen, picture-in-picture or the error flag changes, so the handler always sees current
    // values.
    Box(
        modifier = (if (isFullscreen || isPipMode) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(16f / 9f))
            .background(Color.Black)
            .pointerInput(isFullscreen, isPipMode, uiState.isError, block = VideoPlayerGestureHandler(isFullscreen, isPipMode, uiState, gestureTypeState, context, gestureValueState, gestureTextState))
            .clickable(interactionSource = null, indication = null) { showControls = !showControls }
    ) {
        // factory runs once, so the surface is attached to whatever player exists at first
        // composition. PlayScreen calls initPlayer before composing this content.
        AndroidView(factory = { SurfaceView(it).apply { viewModel.player?.setVideoSurfaceView(this) } }, modifier = Modifier.align(Alignment.Center).aspectRatio(16f / 9f))

        // The error panel takes the controls' place and has its own back button, so the user can
        // still leave the screen.
        if (uiState.isError) {
            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Text(uiState.error ?: "", color = Color.White)
                Spacer(Modifier.height(12.dp))
                Button(onClick = { viewModel.retry() }, colors = ButtonDefaults.buttonColors(containerColor = accentColor), content = VideoPlayerControlContents.retryLabel)
            }
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart), content = VideoPlayerControlContents.errorBackIcon)
        } else if (showControls && !isPipMode) {
            // A 30% black scrim sits behind all the controls.
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f))) {
                Row(Modifier.fillMaxWidth().align(Alignment.TopStart), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack, content = VideoPlayerControlContents.backIcon)
                    // weight(1f) gives the title the width left between the buttons, and a long
                    // name is ellipsized.
                    Text(uiState.info?.vod_name ?: "", color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                    IconButton(onClick = enterPip, content = VideoPlayerControlContents.pipIcon)
                    Box {
                        IconButton(onClick = { showSpeedMenu = true }, content = VideoPlayerControlContents.speedMenuIcon)
                        DropdownMenu(expanded = showSpeedMenu, onDismissRequest = { showSpeedMenu = false }) {
                            // A chosen speed updates both the label state and the player, then
                            // closes the menu. The bottom speed label opens this same menu.
                            listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).forEach { speed ->
                                DropdownMenuItem(text = { Text("${speed}x") }, onClick = {
                                    currentSpeedState.floatValue = speed
                                    viewModel.player?.setPlaybackSpeed(speed)
                                    showSpeedMenu = false
                                })
                            }
                        }
                    }
                }
                Row(Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(32.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Rewind steps back 10 seconds and stops at 0. For example, from 6,000 ms it
                    // seeks to 0.
                    IconButton(onClick = { viewModel.player?.let { it.seekTo((it.currentPosition - 10_000).coerceAtLeast(0)) } }, content = VideoPlayerControlContents.rewindIcon)
                    // This large center button and the smaller one in the bottom row both call
                    // togglePlayPause.
                    IconButton(onClick = { viewModel.togglePlayPause() }, modifier = Modifier.size(56.dp), content = VideoPlayerPlayPauseIcon(uiState))
                    IconButton(onClick = { viewModel.player?.let { it.seekTo(it.currentPosition + 10_000) } }, content = VideoPlayerControlContents.forwardIcon)
                }
                Row(Modifier.fillMaxWidth().align(Alignment.BottomStart), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { viewModel.playPrevEpisode() }, content = VideoPlayerPrevIcon(viewModel))
                    IconButton(onClick = { viewModel.togglePlayPause() }, content = VideoPlayerPlayPauseButtonIcon(uiState))
                    IconButton(onClick = { viewModel.playNextEpisode() }, content = VideoPlayerNextIcon(viewModel))
                    // During a drag, onValueChange only moves the local position and tells the
                    // view model that seeking has started. The player seeks once, on release, to
                    // the final value in milliseconds. duration is raised to at least 1 so the
                    // range is never 0..0 before the duration is known.
                    Slider(
                        value = position,
                        onValueChange = { isSeeking = true; position = it; viewModel.onSeekingStart() },
                        onValueChangeFinished = { viewModel.player?.seekTo(position.toLong()); isSeeking = false; viewModel.onSeekingEnd() },
                        valueRange = 0f..duration.coerceAtLeast(1f),
                        colors = SliderDefaults.colors(thumbColor = accentColor, activeTrackColor = accentColor),
                        modifier = Modifier.weight(1f)
                    )
                    // This label shares showSpeedMenu with the top-bar icon, so it opens the same
                    // dropdown, anchored up there.
                    TextButton(onClick = { showSpeedMenu = true }, content = VideoPlayerSpeedLabel(currentSpeedState))
                    IconButton(onClick = onFullscreenToggle, content = VideoPlayerFullscreenIcon(isFullscreen))
                }
            }
        }

        // 暂停广告
        if (uiState.isPaused && !isPipMode) {
            // remember with no key fetches one pause ad each time this block enters composition.
            // The same ad stays while paused, and a new one is fetched after the block leaves and
            // comes back.
            val pauseAd = remember { AdFactory.getPauseAd() }
            // The ad is 60% of the box width at 16:9, and a tap anywhere on it opens linkUrl.
            Box(Modifier.align(Alignment.Center).fillMaxWidth(0.6f).aspectRatio(16f / 9f).clickable { uriHandler.openUri(pauseAd.linkUrl) }) {
                JcyNetworkImage(model = pauseAd.imageUrl, contentDescription = pauseAd.title, modifier = Modifier.fillMaxSize())
                // The close button appears only when showClose is set, and closing goes through
                // the view model.
                if (pauseAd.showClose) IconButton(onClick = { viewModel.closePauseAd() }, modifier = Modifier.align(Alignment.TopEnd), content = VideoPlayerControlContents.closeAdIcon)
            }
        }

        // 亮度/音量提示
        gestureTypeState.value?.let { type ->
            Column(Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp)).padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // Any gesture type other than BRIGHTNESS is labelled as volume.
                Text("${if (type == GestureType.BRIGHTNESS) "亮度" else "音量"} ${gestureTextState.value}", color = Color.White)
                Spacer(Modifier.height(8.dp))
                // The progress bar reads gestureValueState as a fraction from 0 to 1.
                LinearProgressIndicator(progress = { gestureValueState.floatValue }, modifier = Modifier.width(100.dp), color = accentColor)
            }
        }
    }
}
