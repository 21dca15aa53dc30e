/*
 * Turns an item-based key lambda into an index-based key lookup over items.
 */
package com.dorbevo.jcyfj.ui

class LibraryScreenItemKey(
  private val key: (Any) -> Any,
  private val items: List<Any>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
