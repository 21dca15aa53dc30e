/*
 * Shows a tabbed ranking of videos whose state comes from a RankViewModel. RankScreen collects the
 * view model's uiState, builds one tab per (title, key) pair in model.tabs, and forwards tab taps
 * to switchTab. While isLoading is true it shows a spinner; otherwise it lists uiState.list
 * through RankListItem. RankListItem turns each list position into a 1-based rank, which drives
 * the trophy icon, the title colour and a computed heat figure. A tap on any row reports that
 * item's vod_id through onVodClick.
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.viewmodel.RankViewModel

/**
 * Trophy tints for ranks 1, 2 and 3; ranks above 3 show a plain number instead.
 */
val RankGold = Color(0xFFFFD700)     // 第1名金色
val RankSilver = Color(0xFFC0C0C0)   // 第2名银色
val RankBronze = Color(0xFFCD7F32)   // 第3名铜色

/**
 * The default model comes from viewModel(), so it is shared with other callers in the same
 * ViewModelStoreOwner unless one is passed in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RankScreen(
    onBack: () -> Unit,
    onVodClick: (Int) -> Unit,
    model: RankViewModel = viewModel()
) {
    // collectAsState recomposes this screen each time uiState emits, so tab highlight, loading
    // state and list all follow the latest value.
    val uiState by model.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The title slot is empty, so the bar shows only this back arrow on the
                        // dark background.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        },
        containerColor = darkBg
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // Tab 切换
            // 找到当前 tab 的索引
            val selectedIndex = model.tabs.indexOfFirst { it.second == uiState.currentTab }

            // selectedIndex is -1 when currentTab matches no key in model.tabs. The custom
            // indicator recomputes the match and draws nothing in that case, and the empty divider
            // removes the default line under the tabs.
            ScrollableTabRow(
                selectedTabIndex = selectedIndex,
                containerColor = darkBg,
                contentColor = Color.White,
                edgePadding = 16.dp,
                indicator = { tabPositions ->
                    val indicatorIndex = model.tabs.indexOfFirst { it.second == uiState.currentTab }
                    // 没有匹配的 tab 时不画指示条
                    if (indicatorIndex != -1) {
                        // tabIndicatorOffset moves and sizes the 3dp bar to the selected tab's
                        // measured position, so it follows the tab even when the row is scrolled.
                        TabRowDefaults.SecondaryIndicator(
                            Modifier.tabIndicatorOffset(tabPositions[indicatorIndex]),
                            height = 3.dp,
                            color = accentColor
                        )
                    }
                },
                divider = { }
            ) {
                // 列表循环
                model.tabs.forEach { (title, key) ->
                    Tab(
                        selected = uiState.currentTab == key,
                        onClick = { model.switchTab(key) },
                        text = {
                            Text(
                                title,
                                color = if (uiState.currentTab == key) accentColor else Color.Gray,
                                fontSize = 15.sp,
                                fontWeight = if (uiState.currentTab == key) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    )
                }
            }

            // This gap separates the tab row from the spinner or the list below it.
            Spacer(Modifier.height(8.dp))

            // 列表内容
            if (uiState.isLoading) {
                // While loading, the spinner takes the whole area, so no rows from the previous
                // tab are shown.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = accentColor)
                }
            } else {
                // LazyColumn composes only the rows on screen; the 16dp spacing is placed between
                // rows, not above the first.
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // itemsIndexed gives a zero-based index, so index + 1 makes the first item
                    // rank 1. An empty list leaves the area blank.
                    itemsIndexed(uiState.list) { index, item ->
                        RankListItem(index + 1, item, onVodClick)
                    }
                }
            }
        }
    }
}

/**
 * Draws one 110dp row. The whole card is clickable and reports item.vod_id, and the padding is
 * applied after clickable, so the ripple covers the full rounded card.
 */
@Composable
fun RankListItem(rank: Int, item: VodItem, onClick: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp)
            .background(surfaceColor, RoundedCornerShape(12.dp))
            .clickable { onClick(item.vod_id) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 1. 排名数字/图标
        Box(
            modifier = Modifier.width(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // Ranks 1 to 3 get a trophy. For example, rank 1 maps to gold and rank 2 to silver.
            // Rank 3 falls to the else branch and gets bronze.
            if (rank <= 3) {
                val color = when(rank) {
                    1 -> RankGold
                    2 -> RankSilver
                    else -> RankBronze
                }
                Icon(
                    Icons.Default.EmojiEvents,
                    contentDescription = "Rank",
                    tint = color,
                    modifier = Modifier.size(32.dp)
                )
            } else {
                // Ranks from 4 upward are drawn as a bold italic number in the same 40dp slot, so
                // covers line up with the trophy rows.
                Text(
                    text = rank.toString(),
                    color = if (rank <= 3) accentColor else Color.Gray,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic
                )
            }
        }

        // This fixed gap separates the rank column from the cover.
        Spacer(Modifier.width(8.dp))

        // 2. 封面
        Box(
            modifier = Modifier
                .width(70.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // The cover fills a 70dp-wide box as tall as the row's content. Crop scaling fills it
            // without distortion, and the parent's clip rounds its corners.
            JcyNetworkImage(
                model = item.vod_pic,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // The score badge is skipped for a null score and for the exact text "0.0". This is a
            // string comparison, so "0" would still show a badge.
            if (item.vod_score != null && item.vod_score != "0.0") {
                // The badge is pinned to the top-right corner of the cover and rounded only at
                // bottom-start, so it sits flush against the clipped corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .background(GoldColor, RoundedCornerShape(bottomStart = 8.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = item.vod_score,
                        color = Color.Black,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // This gap separates the cover from the text column, which takes all remaining width
        // through weight(1f).
        Spacer(Modifier.width(12.dp))

        // 3. 文字信息
        Column(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround
        ) {
            // 前三名高亮标题
            Text(
                text = item.vod_name ?: "未知",
                color = if (rank <= 3) Color.White else Color(0xFFDDDDDD),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // Remarks fall back to a placeholder when null and always use the accent colour.
            Text(
                text = item.vod_remarks ?: "未知状态",
                color = accentColor,
                fontSize = 12.sp
            )

            // The heat figure is computed here rather than taken from the item: 10000 minus 100
            // per rank, plus the last two digits of vod_id. For example, rank 1 with vod_id 1234
            // gives 9934, and rank 2 with vod_id 57 gives 9857. For non-negative ids, each rank
            // scores below the one before it.
            Text(
                text = "热度指数: ${10000 - rank * 100 + (item.vod_id % 100)}",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }
    }
}
