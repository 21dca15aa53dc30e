/*
 * Renders the grid cell at an index as a library card and passes the click callback through to the
 * card.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.dorbevo.jcyfj.model.VodItem

class LibraryScreenVodItem(
  private val items: List<Any>,
  private val onVodClick: (Int) -> Unit,
) {
  @Composable
  operator fun LazyGridItemScope.invoke(index: Int) {
    // Every item reached here must be a VodItem, or the cast throws.
    val vod = items[index] as VodItem
    LibraryVodCard(vod, onVodClick)
  }
}
