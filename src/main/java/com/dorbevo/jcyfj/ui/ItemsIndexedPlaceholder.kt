package com.dorbevo.jcyfj.ui

/**
 * itemsIndexed(items, ...) 的缺省 contentType（null）
 *
 *   捕获 1 个变量（items）。
 */
private class ItemsIndexedPlaceholder(
    private val items: List<Any>,        // 列表数据
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // The value is discarded, but an out-of-range i still throws here.
        items[i]
        return null
    }
}
