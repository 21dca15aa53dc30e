/*
 * Maps a list index to the content type of the region string at that position.
 */
package com.dorbevo.jcyfj.ui

internal class RegionContentTypeAt(
  private val contentType: (String) -> Any?,
  private val items: List<String>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
