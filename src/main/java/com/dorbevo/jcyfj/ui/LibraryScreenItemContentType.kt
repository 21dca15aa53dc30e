/*
 * Maps a list index to its item's content type using the given lambda.
 */
package com.dorbevo.jcyfj.ui

class LibraryScreenItemContentType(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
