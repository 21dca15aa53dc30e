/*
 * Renders the detail page for one video: it loads the item through DetailViewModel, collects its
 * UI state and draws a header, action buttons, description, episode sources, related titles and a
 * reminder time dialog. Every visible value comes from the model's uiState flow, and each user
 * action calls back into the model, whose state change recomposes the screen. A reminder goes
 * through a notification-permission check on API 33 and above, then a state flag that opens the
 * time picker, then scheduleReminder with the chosen time. Playback always goes through
 * syncHistoryAndPlay, which receives onNavigateToPlay to call itself.
 */
package com.dorbevo.jcyfj.ui

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.viewmodel.DetailViewModel

/**
 * Screen entry point. It shows a spinner while loading, and nothing in the body when loading has
 * finished but no info is present.
 */
@Composable
fun DetailScreen(
    vodId: Int,
    onBack: () -> Unit,
    onVodClick: (Int) -> Unit,
    onNavigateToPlay: (Int, Int, Int) -> Unit,

    model: DetailViewModel = viewModel())
{
    // Keyed on vodId, so the load runs on first composition and again only when a different id
    // arrives, not on every recomposition.
    LaunchedEffect(vodId) { model.loadDetail(vodId) }
    // Every field read below (s.isFav, s.showTimePicker and so on) comes from this one state
    // snapshot, so any model update recomposes the whole screen.
    val s by model.uiState.collectAsState()
    val scroll = rememberScrollState()
    val snackBarHostState = remember { SnackbarHostState() }
    // Keyed on the message text: if a new message arrives while one is showing, this effect is
    // cancelled and restarted with the new text.
    LaunchedEffect(s.toastMessage) {
        s.toastMessage?.let {
            // showSnackbar suspends until the snackbar is dismissed or times out, so clearToast
            // below runs only after the message has been on screen.
            snackBarHostState.showSnackbar(it, duration = SnackbarDuration.Short)
            model.clearToast() // 显示完立即清空
        }
    }

    // Needed for the permission check and passed to scheduleReminder and cancelReminder.
    val context = LocalContext.current

    // 权限请求启动器
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                // 权限获取成功，直接显示时间选择器
                model.showTimePicker()
            } else {
                // On denial no time picker is shown; the subscribe toggle is called directly
                // instead.
                model.toggleSubscribe()
            }
        }
    )
    // The scaffold's padding is applied only to the scrolling column, not to the loading spinner
    // or the dialog.
    Scaffold (
        snackbarHost = { SnackbarHost(snackBarHostState) },
        containerColor = darkBg
    ) { paddingValues ->
        if (s.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = accentColor)
            }
        } else {
            // The time-picker dialog is also inside this block, so it cannot appear while info is
            // null.
            s.info?.let { info ->
                Column(Modifier.fillMaxSize().verticalScroll(scroll).padding(paddingValues)) {
                    // Header Image Area
                    Box(Modifier.fillMaxWidth().height(300.dp)) {
                        JcyNetworkImage(info.vod_pic, null, Modifier.fillMaxSize(), ContentScale.Crop)
                        // Gradient stops are in pixels, not dp, so the fade depends on density. At
                        // density 2.0 the 300dp box is 600px tall, and its bottom edge reaches
                        // only 600/800 = 75% of the way to darkBg.
                        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, darkBg), 0f, 800f)))

                        // Drawn after the image and gradient, so it sits on top of them at fixed
                        // offsets from the top-left corner.
                        IconButton(onClick = onBack,
                            modifier = Modifier.padding(start = 10.dp, top = 40.dp).background(Color.Black.copy(alpha = 0.3f), CircleShape)
                        ) {
                            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = Color.White)
                        }
                        // Aligned to the bottom of the 300dp header so the title overlays the
                        // darkest part of the gradient.
                        Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(info.vod_name ?: "", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)

                                Spacer(Modifier.width(8.dp))
                                // A missing score is shown as "0.0", not hidden.
                                Text(info.vod_score ?: "0.0", color = GoldColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                            }
                            Spacer(Modifier.height(8.dp))
                            Row(verticalAlignment = Alignment.Top) {
                                // A trailing space is appended to the remarks before display.
                                TagText(info.vod_remarks + " ")
                                Spacer(Modifier.width(8.dp))
                                // Null area or year gives an empty tag, but the spacers around it
                                // are still laid out.
                                TagText(info.vod_area?:"")
                                Spacer(Modifier.width(8.dp))
                                TagText(info.vod_year?:"")
                            }
                        }
                    }

                    // 2. Action Buttons (Fav, Remind, Play)
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Fav
                        ActionIconBtn(
                            icon = if (s.isFav) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                            tint = if (s.isFav) Color(0xFFE91E63) else Color.White,
                            text = "收藏",
                            onClick = { model.toggleFav() }
                        )

                        Spacer(Modifier.width(20.dp))

                        // Tapping while subscribed cancels the reminder; tapping while not
                        // subscribed starts the permission and time-picker flow.
                        ActionIconBtn(
                            icon = if (s.isSubscribed) Icons.Filled.NotificationsActive else Icons.Outlined.Notifications,
                            tint = if (s.isSubscribed) accentColor else Color.White,
                            text = if (s.isSubscribed) "已订阅" else "提醒我",
                            onClick = {
                                if (!s.isSubscribed) {
                                    // POST_NOTIFICATIONS is a runtime permission only from API 33
                                    // (TIRAMISU); on older versions the picker opens with no
                                    // request.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        // If the permission is already granted, no dialog is
                                        // launched; otherwise the launcher's result callback
                                        // decides the next step.
                                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                            // 已经有权限，显示时间选择器
                                            model.showTimePicker()
                                        } else {
                                            // 没权限，请求通知权限
                                            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                                        }
                                    } else {
                                        // Android 13 以下不需要权限，直接显示
                                        model.showTimePicker()
                                    }
                                } else {
                                    // 取消订阅
                                    model.cancelReminder(context)
                                }
                            }
                        )
                        // --- 主操作按钮：立即播放 ---
                        Spacer(Modifier.width(24.dp))
                        // weight(1f) makes the play button take all row width left after the two
                        // icon buttons and spacers. A watchedEpisodeIndex of -1 means no history,
                        // so playback starts at episode 0 of the current source.
                        Button(

                            onClick = {
                                val initialEpisode = if (s.watchedEpisodeIndex != -1)
                                    s.watchedEpisodeIndex else 0
                                // 直接在 ViewModel 里写好同步再跳转
                                model.syncHistoryAndPlay(
                                    sourceIdx = s.currentSourceIndex,
                                    episodeIdx = initialEpisode,
                                    onNavigateToPlay
                                )
                            },
                            modifier = Modifier.weight(1f).height(45.dp),
                            shape = RoundedCornerShape(24.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                        ) {
                            Icon(Icons.Filled.PlayArrow, null)
                            Spacer(Modifier.width(4.dp))
                            // The label uses the same -1 check as the click handler, so the text
                            // always matches the episode that will open.
                            Text(
                                text = if (s.watchedEpisodeIndex != -1) "查看进度" else "立即播放",
                                fontWeight = FontWeight.Bold)
                        }
                    }

                    // The gaps between sections are fixed, so a section that is hidden below still
                    // leaves its spacer.
                    Spacer(Modifier.height(24.dp))

                    // 3. Description
                    Column(Modifier.padding(horizontal = 16.dp)) {
                        Text("简介", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // Tags are stripped with a regex and only the &nbsp; entity is decoded.
                        // For example, "<p>A&nbsp;B</p>" becomes "A B". A null description shows
                        // the placeholder text instead.
                        Text(
                            text = info.vod_content?.replace(Regex("<[^>]*>"), "")?.replace("&nbsp;", " ") ?: "暂无简介",
                            color = Color.Gray, fontSize = 13.sp, lineHeight = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4
                        )
                    }
                    Spacer(Modifier.height(24.dp))

                    // 4.源+播放列表 (调用通用组件)
                    if (s.playSources.isNotEmpty()) {
                        // Both the shown and the playing source are the current source, so
                        // changing the source tab also moves the playing highlight. The watched
                        // episode index is highlighted within whichever source is selected.
                        ReusableEpisodeSection(
                            sources = s.playSources,
                            uiSourceIndex = s.currentSourceIndex,

                            playingSourceIndex = s.currentSourceIndex, // 选中即播放

                            playingEpisodeIndex = s.watchedEpisodeIndex,

                            onSourceChange = { model.changeSource(it) },

                            onEpisodeClick = { sIdx, eIdx -> // 交给 ViewModel 同步历史后跳转
                                model.syncHistoryAndPlay(sIdx, eIdx, onNavigateToPlay)
                            },

                            sourceNameMapper = { model.getSourceName(it) }
                        )
                    }
                    Spacer(Modifier.height(24.dp))

                    // 5. Related Movies
                    if (s.relatedMovies.isNotEmpty()) {
                        // Each related item is given onVodClick, so opening another title is left
                        // to the caller's navigation.
                        RelatedMoviesSection(s.relatedMovies, onVodClick)
                    }

                    // Bottom spacing keeps the last row clear of the screen edge when scrolled to
                    // the end.
                    Spacer(Modifier.height(50.dp))
                }

                // 6. 时间选择弹窗
                if (s.showTimePicker) {
                    // Open and closed only by s.showTimePicker. The dialog does not close itself
                    // on confirm, so it stays up until the model clears that flag.
                    ReminderTimePickerDialog(
                        hour = s.defaultHour,
                        minute = s.defaultMinute,
                        onConfirm = { h, m -> model.scheduleReminder(context, h, m) },
                        onDismiss = { model.hideTimePicker() }
                    )
                }
            }
        }
    }
}

/**
 * A horizontal list of related titles. Items are built by index, and each item gets the whole list
 * plus its position.
 */
@Composable
fun RelatedMoviesSection(movies: List<VodItem>, onVodClick: (Int) -> Unit) {
    Column {
        Text("猜你喜欢", Modifier.padding(horizontal = 16.dp), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Indexes run 0 until movies.size, so an empty list renders only the heading. The
            // caller skips this section when the list is empty.
            items(movies.size) { i ->
                RelatedMovieItem(movies, onVodClick, i)
            }
        }
    }
}

/**
 * A 24-hour time picker in a dialog. initialHour and initialMinute are read only when the
 * remembered state is first created, so later changes to hour or minute do not reset a picker that
 * is already open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReminderTimePickerDialog(
    hour: Int,
    minute: Int,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // 使用 Material3 的 TimePicker，24 小时制
    val timePickerState = rememberTimePickerState(
        initialHour = hour,
        initialMinute = minute,
        is24Hour = true
    )

    // onDismissRequest fires on a back press or an outside tap, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = darkBg,
        text = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("请选择想要的提醒时间", color = Color.White, modifier = Modifier.padding(bottom = 16.dp))
                // Every color is overridden so the dial and the time fields stay readable on the
                // dark container.
                TimePicker(
                    state = timePickerState,
                    colors = TimePickerDefaults.colors(
                        clockDialColor = surfaceColor,
                        clockDialSelectedContentColor = Color.White,
                        clockDialUnselectedContentColor = Color.White,
                        selectorColor = accentColor,
                        timeSelectorSelectedContainerColor = accentColor.copy(alpha = 0.3f),
                        timeSelectorUnselectedContainerColor = surfaceColor,
                        timeSelectorSelectedContentColor = accentColor,
                        timeSelectorUnselectedContentColor = Color.White
                    )
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(timePickerState.hour, timePickerState.minute) }) {
                // Confirm passes the picker's current hour and minute, in 24-hour range 0 to 23
                // and minute 0 to 59, not the initial values.
                Text("确定", color = accentColor)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消", color = Color.Gray) }
        }
    )
}

// Helper UI
@Composable
fun TagText(text: String) { Text(text, color = Color.LightGray, fontSize = 12.sp) }

/**
 * An icon with a small caption below it, used for the favorite and reminder buttons.
 */
@Composable
fun ActionIconBtn(icon: androidx.compose.ui.graphics.vector.ImageVector, tint: Color, text: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp padding is part of the touch area.
    Column(modifier = Modifier.clickable(onClick = onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // No content description is set; the caption text below is the only label.
        Icon(icon, null, tint = tint, modifier = Modifier.size(24.dp))
        Spacer(Modifier.height(4.dp))
        Text(text, color = Color.Gray, fontSize = 10.sp)
    }
}
