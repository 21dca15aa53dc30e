/*
 * Maps a list index to the content type of the year item there.
 */
package com.dorbevo.jcyfj.ui

class YearContentTypeAt(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
