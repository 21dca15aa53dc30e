/*
 * Maps each list index to a null content type.
 */
package com.dorbevo.jcyfj.ui

/**
 * itemsIndexed(items, ...) 的缺省 contentType（null）
 */
private class ItemsIndexedNullContentType(
    private val items: List<Any>,        // 列表数据
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Out-of-range indexes still throw here.
        items[i]
        return null
    }
}
