/*
 * Draws the first pill in the year filter row, which has a fixed label. It is selected while
 * selectedYear is null, and tapping it passes null to clear the filter.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.viewmodel.LibraryUiState

internal class YearAllPillContent(
  private val uiState: LibraryUiState,
   val onYearSelect: (String?) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    val isSelected = uiState.selectedYear == null
    FilterPill(
        label = "全部",
        isSelected = isSelected,
        onClick = { onYearSelect(null) },
    )
  }
}
