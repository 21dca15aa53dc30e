/*
 * Places TopSearchBar in the home list. Searches go to onNavigateToSearch, and history taps go to
 * onNavigateToRecord with the fixed argument "history".
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun HomeScreenSearchItem(onNavigateToSearch: () -> Unit, onNavigateToRecord: (String) -> Unit, scope: LazyItemScope) {
    TopSearchBar(
        onSearch = onNavigateToSearch,
        onHistoryClick = { onNavigateToRecord("history") },
    )
}
