/*
 * Shows either favourites or play history as a three-column grid, selected by the type string.
 * "fav" gives the favourites title, and any other value is titled as play history.
 * RecordViewModel.load(type) runs whenever type changes. The body then shows exactly one of
 * spinner, error text, empty placeholder or grid, and a tapped card reports its id through
 * onDetailClick.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.viewmodel.RecordViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserRecordScreen(
    type: String,
    onBackClick: () -> Unit,
    onDetailClick: (Int) -> Unit,
    model: RecordViewModel = viewModel()
) {
    // The effect is keyed on type, so a new type reloads, while an ordinary recomposition does
    // not.
    LaunchedEffect(type) { model.load(type) }
    val uiState by model.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        if (type == "fav") "我的收藏" else "播放历史",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        },
        containerColor = darkBg
    ) { paddingValues ->
        Box(Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.Center) {
            // when takes the first true case in this order. While loading, even a non-empty list
            // is hidden behind the spinner, and an error hides the list as well.
            when {
                uiState.isLoading -> CircularProgressIndicator(color = accentColor)
                // error was already checked for non-null here, so the empty-string fallback only
                // satisfies the type.
                uiState.error != null -> Text(uiState.error ?: "", color = TextGray)
                uiState.list.isEmpty() -> Text("暂无记录", color = TextGray)
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // No key is given, so grid items are tracked by their position in the list.
                    items(uiState.list) { item -> LibraryVodCard(item, onDetailClick) }
                }
            }
        }
    }
}
