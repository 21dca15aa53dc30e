/*
 * Builds the search page: a top bar with a single-line query field and a cancel action, and a body
 * that shows one of four views chosen by the state in the view model's uiState. Typing goes to
 * onSearchTextChange, while the keyboard's search key and taps on history or hot-keyword chips
 * call search. The body reads history, hot keywords, suggestions and results from the collected
 * uiState and historyList. The results grid asks the view model for the next page as the last
 * items are composed. HistoryChip, HotSearchItem and SearchResultItem are stateless rows that
 * report taps through their lambdas.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.viewmodel.SearchState
import com.dorbevo.jcyfj.viewmodel.SearchViewModel

/**
 * onBack is called only by the cancel text, and onVodClick receives a vod_id from both suggestion
 * rows and result cards. The default model comes from viewModel(), so recomposition reuses the
 * same instance scoped to the nearest ViewModelStoreOwner.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onVodClick: (Int) -> Unit,
    model: SearchViewModel = viewModel()
) {

    // Both flows are read through .value inside the composables and lambdas below, so any scope
    // that reads a field recomposes when a new state is published.
    val uiState = model.uiState.collectAsState()
    val historyList = model.historyList.collectAsState()
    val focusManager = LocalFocusManager.current
    // The requester is remembered so the instance attached to the text field's modifier stays the
    // same across recompositions; requestFocus needs that attached instance.
    val focusRequester = remember { FocusRequester() }

    // 自动弹出键盘
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once each time the screen enters composition,
        // not on every recomposition. Effects run after the composition is applied, so the field's
        // focusRequester is already attached here.
        focusRequester.requestFocus()
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkBg)
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field is fully controlled: its value is uiState.searchText and every edit
                // goes to onSearchTextChange, so the visible text changes only when the view model
                // publishes it. On the search key, focus is cleared first, then search is called
                // with the searchText read at that moment.
                BasicTextField(
                    value = uiState.value.searchText,
                    onValueChange = { model.onSearchTextChange(it) },
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(surfaceColor, RoundedCornerShape(20.dp))
                        .focusRequester(focusRequester),
                    textStyle = TextStyle(color = Color.White, fontSize = 14.sp, lineHeight = 20.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            focusManager.clearFocus()
                            model.search(uiState.value.searchText)
                        }
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(accentColor),
                    decorationBox = { innerTextField ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(horizontal = 12.dp)
                        ) {
                            Icon(
                                Icons.Default.Search,
                                null,
                                tint = Color.Gray,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(Modifier.width(6.dp))
                            Box(modifier = Modifier.weight(1f)) {
                                // The hint sits in the same Box as innerTextField, so it lines up
                                // with typed text and disappears as soon as searchText has one
                                // character.
                                if (uiState.value.searchText.isEmpty()) {
                                    Text(
                                        "请输入关键词",
                                        color = Color.Gray,
                                        fontSize = 14.sp,
                                        lineHeight = 20.sp
                                    )
                                }
                                innerTextField()
                            }
                            // Clearing sends "" through the same onSearchTextChange path as
                            // typing, so any state change the view model makes for an empty query
                            // also happens here.
                            if (uiState.value.searchText.isNotEmpty()) {
                                Icon(
                                    Icons.Default.Close,
                                    null,
                                    tint = Color.Gray,
                                    modifier = Modifier
                                        .size(18.dp)
                                        .clickable { model.onSearchTextChange("") }
                                )
                            }
                        }
                    }
                )
                // Cancel only calls onBack; it leaves the query, focus and view model state
                // untouched.
                Spacer(Modifier.width(12.dp))
                Text(
                    "取消",
                    color = Color.White,
                    fontSize = 15.sp,
                    modifier = Modifier.clickable { onBack() }
                )
            }
        },
        containerColor = darkBg
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Each branch fills the whole padded Box, so only one view is visible at a time.
            when (uiState.value.state) {
                SearchState.COVER -> {
                    // This list has at most two lazy items: the history block, only when history
                    // is non-empty, and the hot-keyword block. Each item holds a whole FlowRow, so
                    // the chips wrap across lines but are composed together, not lazily one by
                    // one.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp)
                    ) {
                        if (historyList.value.isNotEmpty()) {
                            item {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        "搜索历史",
                                        color = Color.White,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // The clear action calls clearHistory; the block disappears
                                    // only once historyList publishes an empty list.
                                    Text(
                                        "清空",
                                        color = accentColor,
                                        modifier = Modifier.clickable { model.clearHistory() }
                                    )
                                }
                                Spacer(Modifier.height(12.dp))
                                FlowRow {
                                    historyList.value.forEach {
                                        // A history tap sets the field text first, then clears
                                        // focus, then searches with the chip word itself. Because
                                        // the word is passed directly, the search does not depend
                                        // on the new searchText having been published yet.
                                        HistoryChip(
                                            text = it,
                                            onClick = {
                                                model.onSearchTextChange(it)
                                                focusManager.clearFocus()
                                                model.search(it)
                                            },
                                            onDelete = {
                                                model.deleteHistory(it)
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        item {
                            Text(
                                "热门搜索",
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(vertical = 12.dp)
                            )
                            // Hot keywords reuse HistoryChip with an empty onDelete, so their
                            // close icon is still drawn but tapping it does nothing.
                            FlowRow {
                                uiState.value.hotKeywords.forEach {
                                    HistoryChip(it, {
                                        model.onSearchTextChange(it)
                                        focusManager.clearFocus()
                                        model.search(it)
                                    }, {})
                                }
                            }
                        }
                    }
                }
                SearchState.SUGGEST -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(8.dp)
                    ) {
                        // vod_id is the lazy key, and lazy list keys must be unique, so a
                        // duplicate vod_id in suggestList makes the list throw at runtime. Tapping
                        // a row passes the item's vod_id to onVodClick.
                        items(
                            items = uiState.value.suggestList,
                            key = { it.vod_id }
                        ) { item: VodItem ->
                            SearchResultItem(item) { onVodClick(item.vod_id) }
                        }
                    }
                }
                // The grid uses three fixed columns. Its scroll state is remembered only while the
                // RESULT branch stays composed, so leaving RESULT and coming back starts again at
                // the top.
                SearchState.RESULT -> {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(10.dp),
                        state = rememberLazyGridState(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Same rule as the suggest list: vod_id must be unique within searchResults.
                        itemsIndexed(
                            items = uiState.value.searchResults,
                            key = { _, item -> item.vod_id }
                        ) { index, item: VodItem ->
                            if (index >= uiState.value.searchResults.size - 6
                                && uiState.value.canLoadMore
                                && !uiState.value.isSearching
                            ) {
                                if (uiState.value.searchResults.isNotEmpty()) {
                                    // The paging condition holds for items within the last six
                                    // positions while canLoadMore is true and no search is
                                    // running. With 30 results, indices 24 to 29 qualify (24 ≥ 30
                                    // − 6); with 4 results the threshold is −2, so every item
                                    // qualifies. The effect is keyed on index and canLoadMore, so
                                    // each qualifying item launches loadMore once while it stays
                                    // composed. An item leaving composition, or the condition
                                    // turning false, cancels its pending effect.
                                    LaunchedEffect(index, uiState.value.canLoadMore) {
                                        model.loadMore()
                                    }
                                }
                            }
                            // The card reports taps with the item's vod_id, the same id used as
                            // the grid key.
                            LibraryVodCard(item) { onVodClick(item.vod_id) }
                        }
                        // While isSearching is true, a spinner spanning all 3 columns is appended
                        // after the results. It acts as the load-more footer, or as the only item
                        // when no results exist yet.
                        if (uiState.value.isSearching) {
                            item(span = { GridItemSpan(3) }) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        strokeWidth = 2.dp,
                                        color = Color.White
                                    )
                                }
                            }
                        }
                    }
                }
                // The empty state is static and has no retry; a new query must come from the field
                // or a chip.
                SearchState.EMPTY -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Icon(Icons.Default.SearchOff, null, tint = Color.Gray, modifier = Modifier.size(48.dp))
                        Spacer(Modifier.height(16.dp))
                        Text("未找到相关结果", color = Color.Gray, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}

/**
 * The whole chip triggers onClick, but the close icon has its own clickable. As the inner element
 * it receives the tap first, so tapping the icon calls onDelete and not onClick.
 */
@Composable
fun HistoryChip(text: String, onClick: () -> Unit, onDelete: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .background(surfaceColor, RoundedCornerShape(6.dp))
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Text(text, color = Color.LightGray, fontSize = 13.sp)
        Spacer(Modifier.width(6.dp))
        Icon(
            Icons.Default.Close,
            null,
            tint = Color.Gray,
            modifier = Modifier
                .size(14.dp)
                .clickable { onDelete() }
        )
    }
}

/**
 * index is zero-based into list, so list[index] throws if index is outside the list. The displayed
 * rank is index + 1, and ranks 1 to 3 each get their own colour, while every later rank shares
 * DarkGray.
 */
@Composable
fun HotSearchItem(index: Int, list: List<String>, modifier: Modifier, onClick: (String) -> Unit) {
    val word = list[index]
    val rank = index + 1
    val rankColor = when (rank) {
        1 -> Color(0xFFFF4D4F)
        2 -> Color(0xFFFF7A45)
        3 -> Color(0xFFFAAD14)
        else -> Color.DarkGray
    }
    Row(
        modifier = modifier
            .background(surfaceColor, RoundedCornerShape(8.dp))
            .clickable { onClick(word) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 24dp rank column keeps the words aligned whether the rank has one or two
        // digits. The word takes the remaining width and is cut to one line with an ellipsis.
        Text(rank.toString(), color = rankColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(24.dp))
        Text(word, color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        // Only ranks 1 to 3 get the badge after the word. For example, index 2 gives rank 3 and
        // shows the badge, while index 3 gives rank 4 and shows none.
        if (rank <= 3) {
            Spacer(Modifier.width(4.dp))
            Box(modifier = Modifier
                .background(Color(0xFFE64A19), RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 1.dp)
            ) { Text("热", color = Color.White, fontSize = 10.sp) }
        }
    }
}

/**
 * The row has a fixed 110dp height. The 70dp poster fills that height and is clipped to rounded
 * corners, and the text column spreads its three lines from top to bottom. onClick receives
 * item.vod_id.
 */
@Composable
fun SearchResultItem(item: VodItem, onClick: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp)
            .background(surfaceColor, RoundedCornerShape(8.dp))
            .clickable { onClick(item.vod_id) }
            .padding(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .width(70.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            JcyNetworkImage(item.vod_pic, null, modifier = Modifier.fillMaxSize())
            // The remarks badge is overlaid on the poster's bottom-end corner and is hidden when
            // remarks are null or empty.
            if (!item.vod_remarks.isNullOrEmpty()) {
                Text(
                    text = item.vod_remarks,
                    color = Color.White,
                    fontSize = 9.sp,
                    modifier = Modifier
                        .background(Color.Black.copy(alpha = 0.6f))
                        .align(Alignment.BottomEnd)
                        .padding(2.dp)
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.SpaceBetween) {
            // A null name shows as an empty title, not as the text "null".
            Text(item.vod_name ?: "", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Null year or area becomes an empty string, so an item missing both shows just " / ".
            Text("${item.vod_year ?: ""} / ${item.vod_area ?: ""}", color = Color.Gray, fontSize = 12.sp)
            // The placeholder appears only when remarks are null. An empty string passes the Elvis
            // check and shows as a blank line, while the poster badge above is hidden in both
            // cases.
            Text(item.vod_remarks ?: "暂无更新信息", color = accentColor, fontSize = 12.sp)
        }
    }
}
