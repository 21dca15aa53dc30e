/*
 * Turns a per-item key function into an index-based one by looking up items[index].
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

private class RelatedMoviesItemKey(
    private val key: (Any) -> Any?,
    private val items: List<VodItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
