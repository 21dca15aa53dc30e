package com.dorbevo.jcyfj.ui

/**
 * Gives a null content type for every page, so all pages share one content type.
 */
object PaginationBarNullContentType : (Any?) -> Nothing? {
  override fun invoke(page: Any?): Nothing? = null
}
