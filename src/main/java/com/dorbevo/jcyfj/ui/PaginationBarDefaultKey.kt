package com.dorbevo.jcyfj.ui

/**
 * Gives a null key for every page, so items are keyed by position.
 */
object PaginationBarDefaultKey : (Any?) -> Nothing? {
  override fun invoke(page: Any?): Nothing? = null
}
