/*
 * Draws one category pill for a list index. The pill is selected when its type_id equals
 * selectedTypeId, and tapping it passes that id to onCategorySelect.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.model.CategoryItem
import com.dorbevo.jcyfj.viewmodel.LibraryUiState

internal class CategoryItemContent(
  private val items: List<CategoryItem>,
  private val uiState: LibraryUiState,
   val onCategorySelect: (Int?) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val category = items[index]
    // A null type_name falls back to a fixed placeholder label.
    val label = category.type_name ?: "未知"
    val isSelected = uiState.selectedTypeId == category.type_id
    FilterPill(
        label = label,
        isSelected = isSelected,
        onClick = { onCategorySelect(category.type_id) },
    )
  }
}
