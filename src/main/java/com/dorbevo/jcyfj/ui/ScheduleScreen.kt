/*
 * Renders a week schedule screen. ScheduleScreen collects the view model's UI state and the
 * subscription flow, shows a spinner while loading, then shows a horizontal row of day tabs and a
 * vertical timeline of the selected day's videos. generateWeekDates and getTodayIndex both number
 * the week from Monday = 1 to Sunday = 7, so they agree on which key is today. TimelineItem draws
 * one timeline row: a time label, a dot and a connector line on the left, and on the right a card
 * with a thumbnail, title, remarks and a subscribe toggle. The back button, tab scrolling, day
 * items and list items are handed to ScheduleBackButton, ScheduleTabScroll, ScheduleDayItem and
 * VodItemContent, which receive State holders rather than plain values.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.viewmodel.ScheduleViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The screen checks loading first; tabs and timeline appear only when schedules is non-empty. Once
 * loading ends with an empty schedules list, the column stays blank. The week dates and today's
 * index are remembered without keys, so they are computed once while the screen stays in
 * composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScheduleScreen(
    onBack: () -> Unit,
    onVodClick: (Int) -> Unit,
    model: ScheduleViewModel = viewModel()
) {
    // The holder itself is kept so that ScheduleTabScroll and ScheduleDayItem are passed the State
    // object rather than the value read at this recomposition.
    val uiStateHolder = model.uiState.collectAsState()
    val uiState by uiStateHolder
    val context = LocalContext.current
    // This is kept as a State object, not delegated, and passed as such to VodItemContent.
    val subs = SubscriptionManager.subscriptions.collectAsState()

    val weekDatesMap = remember { generateWeekDates() }
    val todayIndex = remember { getTodayIndex() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("日历", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.White) },
                navigationIcon = { ScheduleBackButton(onBack).Content() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        },
        containerColor = darkBg
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            
            if (uiState.isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = accentColor)
                }
            } else if (uiState.schedules.isNotEmpty()) {
                val schedules = uiState.schedules

                // Date Tabs
                val lazyRowState = rememberLazyListState()

                // Keep the selected day tab in view
                LaunchedEffect(uiState.currentTabIndex) {
                    // The effect is keyed on currentTabIndex, so each tab change cancels any
                    // scroll still running and starts a new one.
                    ScheduleTabScroll(lazyRowState, uiStateHolder).scroll()
                }

                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyRowState,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // Each day item is built with the whole schedules list, todayIndex, the week
                    // date map, the model and the state holder, then invoked with this item scope
                    // and its index.
                    itemsIndexed(schedules) { index, day ->
                        ScheduleDayItem(schedules, todayIndex, weekDatesMap, model, uiStateHolder)(this, index)
                    }
                }

                // Timeline Content
                Spacer(Modifier.height(16.dp))
                // getOrNull keeps an out-of-range tab index from throwing. For example, index 7
                // with seven schedules gives null, which falls through to an empty list and the
                // no-updates message below.
                val targetSchedule = uiState.schedules.getOrNull(uiState.currentTabIndex)
                val videos = targetSchedule?.list ?: emptyList()
                
                // This branch is reached both when the selected day has an empty list and when no
                // day exists at the current index.
                if (videos.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("今日暂无更新", color = Color.Gray)
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 50.dp),
                    ) {
                        // Each row is built with the list, the click callback, the context and the
                        // subscription State, then invoked with this item scope and its index.
                        itemsIndexed(videos) { index, v ->
                            VodItemContent(videos, videos, onVodClick, context, subs).Item(this, index)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The Row's IntrinsicSize.Min height lets the left column's fillMaxHeight match the card's height,
 * so the connector line can stretch down to the card's bottom. When isLast is true, the connector
 * and the card's extra bottom padding are both dropped.
 */
@Composable
fun TimelineItem(
    item: VodItem,
    isSubscribed: Boolean,
    isLast: Boolean,
    onClick: (Int) -> Unit,
    onToggleSub: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(item.vod_id) }
            .padding(horizontal = 16.dp)
            .height(IntrinsicSize.Min)
    ) {
        // Left: Time and Dot
        Column(
            modifier = Modifier.width(40.dp).fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = item.publishTime,
                color = accentColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.dp))
            Box(
                modifier = Modifier.size(8.dp).background(accentColor, CircleShape)
            )
            // weight(1f) gives the line whatever height remains in the column under the time
            // label, spacer and dot.
            if (!isLast) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .weight(1f)
                        .background(surfaceColor)
                )
            }
        }

        Spacer(Modifier.width(12.dp))

        // Right: Content Card
        Row(
            modifier = Modifier
                .weight(1f)
                .background(surfaceColor, RoundedCornerShape(12.dp))
                .padding(10.dp)
                .padding(bottom = if (!isLast) 16.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail
            Box(
                modifier = Modifier.width(110.dp).aspectRatio(16f/9f).clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // banner_img is preferred, and vod_pic is used only when banner_img is null.
                JcyNetworkImage(
                    item.banner_img ?: item.vod_pic,
                    null,
                    Modifier.fillMaxSize()
                )
            }

            Spacer(Modifier.width(12.dp))

            // Info
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.vod_name ?: "",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = item.vod_remarks ?: "",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
            }

            // Subscribe Button
            Column(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (isSubscribed) accentColor else Color(0xFF333333))
                    .clickable { onToggleSub() }
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // isSubscribed switches the icon, background, tint and label together. Taps on
                // this button go to its own clickable, which consumes them, so the row's onClick
                // does not fire as well.
                val icon = if (isSubscribed) Icons.Outlined.NotificationsActive else Icons.Outlined.Notifications
                Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = if (isSubscribed) Color.White else Color.Gray)
                Text(
                    text = if (isSubscribed) "已定" else "追番",
                    color = if (isSubscribed) Color.White else Color.Gray,
                    fontSize = 9.sp
                )
            }
        }
    }
    // This Spacer is emitted after the Row as a sibling, so where it lands depends on the layout
    // the caller places TimelineItem in.
    Spacer(Modifier.height(16.dp))
}

/**
 * Returns keys 1 to 7 for Monday to Sunday of the current week, each formatted MM.dd. For example,
 * on Wednesday the 10th, key 1 holds the 8th and key 7 holds the 14th.
 */
fun generateWeekDates(): Map<Int, String> {
    val dates = mutableMapOf<Int, String>()
    val cal = Calendar.getInstance()
    // Calendar resolves this within the current week, so the week is made to start on Monday
    // whatever the default locale's first day is: Sunday's Monday is six days back.
    cal.firstDayOfWeek = Calendar.MONDAY
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    val sdf = SimpleDateFormat("MM.dd", Locale.getDefault())
    for (i in 1..7) {
        // Reading cal.time forces Calendar to resolve the pending day-of-week set before
        // formatting.
        dates[i] = sdf.format(cal.time)
        // Adding to DAY_OF_MONTH carries into the next month. For example, a week starting on the
        // 29th of a 30-day month gives key 3 the 1st of the next month, shown as 01.
        cal.add(Calendar.DAY_OF_MONTH, 1)
    }
    return dates
}

fun getTodayIndex(): Int {
    val cal = Calendar.getInstance()
    val day = cal.get(Calendar.DAY_OF_WEEK)
    // Converts Calendar.DAY_OF_WEEK (Sunday = 1 through Saturday = 7) to the Monday-first keys of
    // generateWeekDates. Monday (2) becomes 1, Saturday (7) becomes 6, and Sunday becomes 7.
    return when (day) {
        Calendar.SUNDAY -> 7
        else -> day - 1
    }
}
