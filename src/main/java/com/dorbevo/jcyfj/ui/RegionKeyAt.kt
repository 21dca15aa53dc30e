/*
 * Maps a list index to the key of the region string at that position.
 */
package com.dorbevo.jcyfj.ui

internal class RegionKeyAt(
  private val key: (String) -> Any,
  private val items: List<String>,
) : (Int) -> Any {
  override operator fun invoke(index: Int): Any {
    return key(items[index])
  }
}
