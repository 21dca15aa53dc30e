/*
 * Draws the first pill in the region filter row, which has a fixed label. It is selected while
 * selectedRegion is null, and tapping it passes null to clear the filter.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.viewmodel.LibraryUiState

internal class RegionAllPillContent(
  private val uiState: LibraryUiState,
   val onRegionSelect: (String?) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    val isSelected = uiState.selectedRegion == null
    FilterPill(
        label = "全部",
        isSelected = isSelected,
        onClick = { onRegionSelect(null) },
    )
  }
}
