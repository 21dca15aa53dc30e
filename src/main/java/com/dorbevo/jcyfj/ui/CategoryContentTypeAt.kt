/*
 * Turns a per-category content-type function into a lookup by list index over items. An index
 * outside the list throws.
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.CategoryItem

internal class CategoryContentTypeAt(
  private val contentType: (CategoryItem) -> Any?,
  private val items: List<CategoryItem>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
