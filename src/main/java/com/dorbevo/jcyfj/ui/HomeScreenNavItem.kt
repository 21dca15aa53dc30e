/*
 * Adds the navigation row to the home list: a 24dp gap, then NavIconsSection. It passes the four
 * navigation callbacks through unchanged, so the caller decides where rank, schedule, library and
 * record lead.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun HomeScreenNavItem(onNavigateToRank: () -> Unit, onNavigateToSchedule: () -> Unit, onNavigateToLibrary: () -> Unit, onNavigateToRecord: (String) -> Unit, scope: LazyItemScope) {
    Spacer(Modifier.height(24.dp))
    NavIconsSection(
        onNavigateToRank = onNavigateToRank,
        onNavigateToSchedule = onNavigateToSchedule,
        onNavigateToLibrary = onNavigateToLibrary,
        onNavigateToRecord = onNavigateToRecord,
    )
}
