/*
 * Renders the year at an index as a filter pill, which is marked selected when it equals
 * uiState.selectedYear and reports that year on tap.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.viewmodel.LibraryUiState

class YearItemContent(
  private val items: List<Any>,
  private val uiState: LibraryUiState,
  private val onYearSelect: (String) -> Unit,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // Items reached here must be Strings, or the cast throws.
    val year = items[index] as String
    FilterPill(
      year,
      uiState.selectedYear == year,
      { onYearSelect(year) },
    )
  }
}
