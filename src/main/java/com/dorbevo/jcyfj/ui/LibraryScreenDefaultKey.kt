package com.dorbevo.jcyfj.ui

/**
 * Gives a null key for every item, so the lazy list falls back to position-based keys.
 */
object LibraryScreenDefaultKey : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
