package com.dorbevo.jcyfj.ui

/**
 * Gives a null content type for every item, so all items share one content type.
 */
object LibraryScreenNullContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
