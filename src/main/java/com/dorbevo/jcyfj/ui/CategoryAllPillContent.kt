/*
 * Draws the first pill in the category filter row, which has a fixed label. It is selected while
 * no type id is chosen, and tapping it passes null to clear the filter.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.viewmodel.LibraryUiState

internal class CategoryAllPillContent(
  private val uiState: LibraryUiState,
   val onCategorySelect: (Int?) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    val isSelected = uiState.selectedTypeId == null
    FilterPill(
        label = "全部",
        isSelected = isSelected,
        onClick = { onCategorySelect(null) },
    )
  }
}
