/*
 * Draws one pill per region string, labelled with the string itself. Tapping the pill sends that
 * same string to onRegionSelect.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.viewmodel.LibraryUiState

internal class RegionItemContent(
  private val items: List<String>,
  private val uiState: LibraryUiState,
   val onRegionSelect: (String?) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val region = items[index]
    // Strings are compared by equality, so if items holds the same region twice, both pills show
    // as selected.
    val isSelected = uiState.selectedRegion == region
    FilterPill(
        label = region,
        isSelected = isSelected,
        onClick = { onRegionSelect(region) },
    )
  }
}
