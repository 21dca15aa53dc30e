/*
 * Adds the banner row to the home list: a 16dp gap, then BannerSection with the current banners.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevo.jcyfj.viewmodel.HomeUiState

@Composable
internal fun HomeScreenBannerItem(onVodClick: (Int) -> Unit, uiState: State<HomeUiState>, scope: LazyItemScope) {
    Spacer(Modifier.height(16.dp))
    // Reading uiState.value here means this item recomposes when the banners change.
    BannerSection(
        banners = uiState.value.banners,
        onVodClick = onVodClick,
    )
}
