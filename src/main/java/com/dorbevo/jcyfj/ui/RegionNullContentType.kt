/*
 * One shared null puts every region item in the same reuse group.
 */
package com.dorbevo.jcyfj.ui

/** 默认内容类型：每一项均为 null。 */
internal object RegionNullContentType : (Any?) -> Nothing? {
  override operator fun invoke(item: Any?): Nothing? {
    return null
  }
}
