/*
 * Turns a span function that takes an item into one that takes a grid index, so a lazy grid can
 * size each cell from its item.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class LibraryScreenItemSpan(
  private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
  private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * The scope is passed through unchanged, and the index must lie within items.
   */
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
