/*
 * Builds the home tab as one LazyColumn whose rows, top to bottom, are the search bar, banners,
 * navigation icons, the daily schedule, a "latest updates" heading and the update cards in rows of
 * three. All data comes from HomeViewModel.uiState, collected once here and either passed on as a
 * State holder or read through .value. The update dialog is composed after the list, not inside
 * it. It shows only when the state both asks for it and carries update info, and its buttons call
 * back into the same view model. DailyScheduleSection keeps its own selected-day index, which it
 * shares with DailyScheduleDayItem.
 */
package com.dorbevo.jcyfj.ui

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.model.WeekScheduleItem
import com.dorbevo.jcyfj.ui.components.UpdateDialog
import com.dorbevo.jcyfj.viewmodel.HomeViewModel

/**
 * 首页：搜索栏、横幅、导航图标、每日放送和最新更新；有新版本时叠加更新对话框。
 */
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel,
    onVodClick: (Int) -> Unit,
    onNavigateToRank: () -> Unit,
    onNavigateToSchedule: () -> Unit,
    onNavigateToLibrary: () -> Unit,
    onNavigateToRecord: (String) -> Unit,
    onNavigateToSearch: () -> Unit
) {
    // Kept as a State holder rather than delegated, so the section items below receive the holder
    // itself while this function reads .value where it needs a field.
    val uiState = homeViewModel.uiState.collectAsState()
    // Read during composition because LocalContext cannot be read inside the onUpdate click
    // lambda; the lambda captures this value instead.
    val context = LocalContext.current

    // The bottom padding keeps the last row clear of the floating bottom bar.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(darkBg),
        contentPadding = PaddingValues(bottom = 100.dp)
    ) {
        // Rows appear in the order these item calls are made. Each call passes its own
        // LazyItemScope as this.
        item { HomeScreenSearchItem(onNavigateToSearch, onNavigateToRecord, this) }
        item { HomeScreenBannerItem(onVodClick, uiState, this) }
        item { HomeScreenNavItem(onNavigateToRank, onNavigateToSchedule, onNavigateToLibrary, onNavigateToRecord, this) }
        item { HomeScreenScheduleItem(onVodClick, uiState, this) }
        item {
            Spacer(Modifier.height(32.dp))
            SectionTitle("最新更新")
            // The error line sits under the heading only when errorMsg is non-null. The cards
            // below still render whatever latestUpdates holds.
            uiState.value.errorMsg?.let { Text(it, color = TextGray, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
        }
        // Three cards a row; a short last row keeps its cards at a third of the width.
        items(uiState.value.latestUpdates.chunked(3), contentType = ::HomeScreenNullContentType) { row ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // For example, 7 updates chunk into rows of 3, 3 and 1. Each card gets weight 1f.
                row.forEach { Box(Modifier.weight(1f)) { LibraryVodCard(it, onVodClick) } }
                // In the 7-update example, the last row adds 3 - 1 = 2 weighted spacers, while
                // full rows add none.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }

    // Copied to a local so the null check below can smart-cast it; the .value getter cannot be
    // smart-cast.
    val info = uiState.value.updateInfo
    // Both the flag and non-null info are required, so a flag raised without info draws nothing.
    if (uiState.value.showUpdateDialog && info != null) {
        UpdateDialog(
            info = info,
            isDownloading = uiState.value.isDownloading,
            progress = uiState.value.downloadProgress,
            onDismiss = { homeViewModel.dismissUpdateDialog() },
            onUpdate = { homeViewModel.startDownload(context) }
        )
    }
}

/**
 * Section heading with the same 16dp side inset as the rows it introduces.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        title,
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/**
 * The search pill takes all width left over by the fixed-size history icon. The row's smaller 8dp
 * end inset is followed by the icon's own 8dp padding.
 */
@Composable
fun TopSearchBar(onSearch: () -> Unit, onHistoryClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The bar only opens the search screen; typing happens there.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(40.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(surfaceColor)
                .clickable { onSearch() }
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Search, contentDescription = null, tint = TextGray, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text("搜索影片", color = TextGray, fontSize = 14.sp)
        }
        // Clip comes before clickable so the ripple stays inside the rounded shape. Padding comes
        // after clickable so the 8dp around the icon is part of the tap target.
        Icon(
            Icons.Default.History,
            contentDescription = "观看历史",
            tint = Color.White,
            modifier = Modifier.clip(RoundedCornerShape(20.dp)).clickable { onHistoryClick() }.padding(8.dp).size(24.dp)
        )
    }
}

/**
 * The early return comes before rememberPagerState, so no pager state exists while the list is
 * empty.
 */
@Composable
fun BannerSection(banners: List<VodItem>, onVodClick: (Int) -> Unit) {
    // Nothing is drawn until banners arrive.
    if (banners.isEmpty()) return
    // The page count is taken from the banners list.
    val pagerState = rememberPagerState { banners.size }
    // With 16dp content padding and 12dp spacing, each page is the width minus 32dp, and 4dp of
    // the neighbouring page shows at each edge.
    HorizontalPager(
        state = pagerState,
        contentPadding = PaddingValues(horizontal = 16.dp),
        pageSpacing = 12.dp
    ) { page ->
        val banner = banners[page]
        // Each banner opens its own vod_id; clip before clickable keeps the ripple to the 12dp
        // corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable { onVodClick(banner.vod_id) }
        ) {
            // A banner without banner_img shows its poster instead.
            JcyNetworkImage(model = banner.banner_img ?: banner.vod_pic, contentDescription = null, modifier = Modifier.fillMaxSize())
            // The title sits on a gradient from transparent to 70% black so it stays readable over
            // any image. A null vod_name shows as empty text, cut to one line.
            Text(
                banner.vod_name ?: "",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f))))
                    .padding(12.dp)
            )
        }
    }
}

/**
 * Four evenly spaced shortcuts. The favourites one passes the key "fav", the same key MineScreen
 * sends for its favourites entry.
 */
@Composable
fun NavIconsSection(
    onNavigateToRank: () -> Unit,
    onNavigateToSchedule: () -> Unit,
    onNavigateToLibrary: () -> Unit,
    onNavigateToRecord: (String) -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        NavIcon("排行榜", Icons.Default.EmojiEvents, onNavigateToRank)
        NavIcon("时间表", Icons.Default.CalendarMonth, onNavigateToSchedule)
        NavIcon("片库", Icons.Default.VideoLibrary, onNavigateToLibrary)
        NavIcon("我的收藏", Icons.Default.Favorite) { onNavigateToRecord("fav") }
    }
}

/**
 * One shortcut: a 48dp tinted tile with the label under it. The whole column, including its 8dp
 * padding, is the tap target.
 */
@Composable
private fun NavIcon(label: String, icon: ImageVector, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable { onClick() }.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(48.dp).background(surfaceColor, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, tint = accentColor, modifier = Modifier.size(26.dp))
        }
        Spacer(Modifier.height(6.dp))
        Text(label, color = Color.White, fontSize = 12.sp)
    }
}

/**
 * Shows a row of day chips and, below it, the titles of the chosen day.
 */
@Composable
fun DailyScheduleSection(schedules: List<WeekScheduleItem>, onVodClick: (Int) -> Unit) {
    // The chip selection is local to the home tab and starts on the first day.
    val selectedIndex = remember { mutableIntStateOf(0) }
    // Rebuilt only when the schedules instance changes. selectedIndex is remembered separately, so
    // a new list keeps the old index, which is why the lookup below uses getOrNull.
    val dayContent = remember(schedules) { DailyScheduleDayItem(schedules, selectedIndex) }
    // An index past the list (e.g. after a shorter reload) shows no titles.
    val items = schedules.getOrNull(selectedIndex.intValue)?.list ?: emptyList()

    SectionTitle("每日放送")
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Calls DailyScheduleDayItem.invoke for each day, which reads and writes the shared
        // selectedIndex.
        itemsIndexed(schedules) { index, _ -> dayContent(this, index) }
    }
    Spacer(Modifier.height(12.dp))
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Index-based items over the chosen day's list, which is empty when no day matches the
        // index.
        items(items.size) { index -> DailyScheduleItem(items, onVodClick, this, index) }
    }
}
