/*
 * Adapts an index-and-item key function into an index-only key lookup over one list.
 */
package com.dorbevo.jcyfj.ui

class SectionKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
