/*
 * Renders a filterable, paged library of video items. LibraryScreen collects LibraryViewModel's
 * uiState and lays out three parts: filter pill rows, a three-column grid of cards, and a
 * pagination bar. Choices flow back only through callbacks: pills call selectFilter and page
 * controls call changePage, and the screen redraws from whatever uiState then holds. The
 * pagination bar keeps its own jump-field text. The grid's scroll position lives in a
 * LazyGridState owned by LibraryScreen and is reset when the page number changes.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.viewmodel.LibraryUiState
import com.dorbevo.jcyfj.viewmodel.LibraryViewModel
import kotlin.math.max
import kotlin.math.min

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(
    onBack: () -> Unit,
    onVodClick: (Int) -> Unit,
    model: LibraryViewModel = viewModel()
) {
    // collectAsState recomposes the screen on each new LibraryUiState, and every branch below
    // reads from this one snapshot.
    val uiState by model.uiState.collectAsState()

    // Remembered at screen level rather than inside the grid, so the effect below can scroll it
    // and it outlives the grid leaving composition while the list is empty.
    val gridState = rememberLazyGridState()

    // 页码变化时滚动回顶部
    LaunchedEffect(uiState.currentPage) {
        // The effect is keyed only on currentPage, so it runs on first composition and on each
        // page change, not on filter changes. With an empty list there is no item 0 to scroll to,
        // so the call is skipped.
        if (uiState.list.isNotEmpty()) {
            gridState.animateScrollToItem(0)
        }
    }

    // imePadding lifts the whole scaffold above the on-screen keyboard, including the pagination
    // bar and its jump field.
    Scaffold(
        modifier = Modifier.imePadding(),
        containerColor = darkBg,
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = { LibraryScreenNavIcon(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // Each callback fills just one named parameter of selectFilter, so a pill tap reports
            // only its own dimension.
            FilterPanel(
                uiState = uiState,
                onCategorySelect = { model.selectFilter(typeId = it) },
                onRegionSelect = { model.selectFilter(region = it) },
                onYearSelect = { model.selectFilter(year = it) }
            )

            HorizontalDivider(thickness = 1.dp, color = surfaceColor)

            // 内容列表
            Box(modifier = Modifier.weight(1f)) {
                // weight(1f) gives this Box whatever height is left after the filters and the
                // pagination bar, which keeps the bar pinned at the bottom.
                if (uiState.list.isNotEmpty()) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Items are addressed by position with no key, so Compose tracks cards by
                        // index.
                        items(uiState.list.size) { index ->
                            LibraryVodCard(uiState.list[index], onVodClick)
                        }
                    }
                } else if (!uiState.isRefreshing && uiState.error == null) {
                    // The empty message needs all three conditions, so it does not show during a
                    // load or on top of the error text.
                    Text(text = "暂无符合条件的影片", modifier = Modifier.align(Alignment.Center), color = Color.Gray)
                }

                when {
                    // An error is shown only when there is nothing to list; with items already on
                    // screen it stays hidden. The !! leans on the null check in the same
                    // condition, since a delegated property cannot be smart-cast.
                    uiState.error != null && uiState.list.isEmpty() -> Text(text = uiState.error!!, modifier = Modifier.align(Alignment.Center), color = Color.Red)
                }

                // The spinner overlays the grid or message and, having no alignment modifier, sits
                // at the Box's top-start corner.
                androidx.compose.animation.AnimatedVisibility(visible = uiState.isRefreshing, enter = fadeIn(), exit = fadeOut()) { CircularProgressIndicator() }
            }

            // With one page or fewer the bar is left out, so PaginationBarWithJump only ever sees
            // lastPage of at least 2.
            if (uiState.lastPage > 1) {
                PaginationBarWithJump(
                    currentPage = uiState.currentPage,
                    lastPage = uiState.lastPage,
                    isLoading = uiState.isRefreshing,
                    onPageChange = { model.changePage(it) }
                )
            }
        }
    }
}

/**
 * Reports page numbers through onPageChange and never moves currentPage itself, so the caller must
 * pass the new page back for the bar to update. While isLoading is true, every page control is
 * disabled.
 */
@Composable
fun PaginationBarWithJump(
    currentPage: Int,
    lastPage: Int,
    isLoading: Boolean,
    onPageChange: (Int) -> Unit,
) {
    val manager = LocalFocusManager.current
    // Holds only the typed digits of the jump field. It is local to this bar and is emptied after
    // a successful jump.
    var jumpPageText by remember { mutableStateOf("") }
    // A clickable with no indication makes a tap anywhere on the bar clear focus, which dismisses
    // the keyboard opened by the jump field.
    Column(
        modifier = Modifier.fillMaxWidth().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black))).padding(top = 8.dp, bottom = 32.dp).clickable(remember { MutableInteractionSource() }, null) { manager.clearFocus() }
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // The enabled state considers isLoading, but the background and tint look only at the
            // page. During a load the button therefore still looks active while ignoring taps.
            IconButton(onClick = { onPageChange(currentPage - 1) }, modifier = Modifier.size(36.dp).background(if (currentPage > 1) surfaceColor else Color.Transparent, CircleShape), enabled = currentPage > 1 && !isLoading) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Prev", tint = if (currentPage > 1) Color.White else Color.DarkGray) }
            Spacer(Modifier.width(8.dp))

            // Builds a window of up to five consecutive pages. start tries to put currentPage
            // third, end caps the window at lastPage, and actualStart slides it left when it hits
            // the end. Current 1 of 10 gives 1..5; current 9 of 10 gives start 7, end 10,
            // actualStart 6, so 6..10; current 2 of 3 gives 1..3.
            val pages = remember(lastPage, currentPage) {
                val start = max(1, currentPage - 2)
                val end = min(lastPage, start + 4)
                val actualStart = max(1, end - 4)
                (actualStart..end).toList()
            }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The current page is drawn in white and disabled, so tapping it again sends
                // nothing.
                items(pages.size) { index ->
                    TextButton(onClick = PaginationPageClick(onPageChange, pages[index]), enabled = !isLoading && pages[index] != currentPage) { Text(text = pages[index].toString(), color = if (pages[index] == currentPage) Color.White else Color.Gray, fontSize = 13.sp) }
                }
                // The ellipsis and a direct button to lastPage appear only when the window stops
                // short of the last page. No matching shortcut to page 1 is added when the window
                // starts later.
                if (pages.isNotEmpty() && pages.last() < lastPage) { item { Text("...", color = Color.Gray, fontSize = 13.sp) }
                    item { TextButton(onClick = { onPageChange(lastPage) }, enabled = !isLoading) { Text(text = lastPage.toString(), color = Color.Gray, fontSize = 13.sp) } }
                }
            }

            Spacer(Modifier.width(8.dp))
            // Mirrors the previous-page button: it is enabled only below lastPage and not while
            // loading, and its look ignores loading.
            IconButton(onClick = { onPageChange(currentPage + 1) }, modifier = Modifier.size(36.dp).background(if (currentPage < lastPage) surfaceColor else Color.Transparent, CircleShape), enabled = currentPage < lastPage && !isLoading) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Next", tint = if (currentPage < lastPage) Color.White else Color.DarkGray) }
        }
        Spacer(Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Text("跳至", color = Color.Gray, fontSize = 13.sp); Spacer(Modifier.width(8.dp))
            // The input filter accepts only digits, and at most as many as lastPage has. For
            // lastPage 120 that is three digits, so 999 can be typed and is then rejected by the
            // range check. The Go action clears focus, then sends the page and empties the field
            // only for a number in 1..lastPage. Otherwise the text stays and nothing is sent.
            BasicTextField(value = jumpPageText, onValueChange = { if (it.isEmpty() || (it.all { c -> c.isDigit() } && it.length <= lastPage.toString().length)) jumpPageText = it }, modifier = Modifier.width(50.dp).height(30.dp).background(surfaceColor, RoundedCornerShape(6.dp)).border(1.dp, Color.DarkGray, RoundedCornerShape(6.dp)), singleLine = true, textStyle = LocalTextStyle.current.copy(color = Color.White, fontSize = 14.sp, textAlign = TextAlign.Center), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Go), keyboardActions = KeyboardActions(onGo = { manager.clearFocus(); val target = jumpPageText.toIntOrNull(); if (target != null && target in 1..lastPage) { onPageChange(target); jumpPageText = "" } }), decorationBox = { innerTextField -> Box(modifier = Modifier, contentAlignment = Alignment.Center) { if (jumpPageText.isEmpty()) { Text("页码", color = Color.DarkGray, fontSize = 12.sp) }; innerTextField() } })
            Spacer(Modifier.width(8.dp)); Text("页", color = Color.Gray, fontSize = 13.sp); Spacer(Modifier.width(16.dp))

            // Applies the same validation as the Go action. Unlike that action, this button is
            // also disabled while loading or while the field is empty.
            TextButton(
                onClick = {
                    manager.clearFocus()
                    val target = jumpPageText.toIntOrNull()

                    if (target != null && target in 1..lastPage) {
                        onPageChange(target)
                        jumpPageText = ""
                    } },
                modifier = Modifier.height(30.dp).background(if (jumpPageText.isNotEmpty()) accentColor else surfaceColor, RoundedCornerShape(6.dp)),
                enabled = jumpPageText.isNotEmpty() && !isLoading,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
            ) { Text("确定", color = if (jumpPageText.isNotEmpty()) Color.White else Color.Gray, fontSize = 13.sp) }
        }
    }
}

/**
 * Passes uiState and a callback to each row's pill builders and keeps no state of its own. A row
 * is composed only when its option list is non-empty.
 */
@Composable
fun FilterPanel(uiState: LibraryUiState, onCategorySelect: (Int?) -> Unit, onRegionSelect: (String?) -> Unit, onYearSelect: (String?) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(darkBg)) {

        // The "全部" pill sends null, which clears the filter, and each category pill sends its type_id.
        // The pill of the current selection is highlighted.
        if (uiState.categories.isNotEmpty()) { LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) { item { CategoryAllPillContent(uiState, onCategorySelect)(this) }; items(uiState.categories.size) { CategoryItemContent(uiState.categories, uiState, onCategorySelect)(this, it) } } }
        // Region and year pills send the displayed string itself. The "全部" pill sends null.
        if (uiState.regions.isNotEmpty()) { LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) { item { RegionAllPillContent(uiState, onRegionSelect)(this) }; items(uiState.regions.size) { RegionItemContent(uiState.regions, uiState, onRegionSelect)(this, it) } } }
        if (uiState.years.isNotEmpty()) { LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) { item { YearAllPillContent(uiState, onYearSelect)(this) }; items(uiState.years.size) { with(YearItemContent(uiState.years, uiState, onYearSelect)) { invoke(it) } } } }
    }
}

/**
 * clickable sits before padding, so the touch target covers the padded area and not just the text.
 * A selected pill gets an accent background at 15% alpha and bold accent text, while others are
 * gray on transparent.
 */
@Composable
fun FilterPill(label: String, isSelected: Boolean, onClick: () -> Unit) {
    Box(modifier = Modifier.background(if (isSelected) accentColor.copy(0.15f) else Color.Transparent, RoundedCornerShape(16.dp)).clickable { onClick() }.padding(horizontal = 12.dp, vertical = 6.dp)) { Text(text = label, color = if (isSelected) accentColor else Color.Gray, fontSize = 13.sp, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal) }
}

/**
 * A tap anywhere on the card reports the item's vod_id, not its position in the list.
 */
@Composable
fun LibraryVodCard(item: VodItem, onClick: (Int) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick(item.vod_id) }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // aspectRatio is width over height, so a card 100dp wide gets a poster about 139dp tall.
        // The clip rounds the image and every overlay drawn inside it.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(0.72f).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.TopStart) {
            JcyNetworkImage(item.vod_pic, null, Modifier.fillMaxSize())
            // The remarks badge is skipped for null or empty text. Its bottom-start rounding lets
            // it sit flush in the poster's clipped top-end corner.
            if (!item.vod_remarks.isNullOrEmpty()) { Text(text = item.vod_remarks, modifier = Modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(bottomStart = 8.dp)).align(Alignment.TopEnd).padding(horizontal = 4.dp, vertical = 2.dp), color = Color.White, fontSize = 10.sp) }
            // The gradient strip is always drawn. With no score inside it, it shrinks to its
            // padding alone, 6dp on each side, so 12dp tall.
            Box(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.9f)))).padding(6.dp), contentAlignment = Alignment.TopStart) {
                // Only the exact string "0.0" is treated as no score. "0" or "0.00" would still be
                // shown, with 分 appended.
                if (!item.vod_score.isNullOrEmpty() && item.vod_score != "0.0") { Text(text = "${item.vod_score}分", modifier = Modifier.align(Alignment.BottomEnd), color = GoldColor, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
            }
        }
        // A null name renders as an empty line, and long names are cut to one line with an
        // ellipsis.
        Spacer(Modifier.height(6.dp)); Text(text = item.vod_name ?: "", color = Color.White, fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}
