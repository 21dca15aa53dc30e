/*
 * Turns a per-category key function into a lookup by list index over items. An out-of-range index
 * throws.
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.CategoryItem

internal class CategoryKeyAt(
  private val key: (CategoryItem) -> Any,
  private val items: List<CategoryItem>,
) : (Int) -> Any {
  override operator fun invoke(index: Int): Any {
    return key(items[index])
  }
}
