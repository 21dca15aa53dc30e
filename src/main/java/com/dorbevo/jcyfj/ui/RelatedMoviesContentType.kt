/*
 * Turns a per-item content-type function into an index-based one by looking up items[index].
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

private class RelatedMoviesContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<VodItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
