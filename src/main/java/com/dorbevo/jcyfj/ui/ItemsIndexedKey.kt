package com.dorbevo.jcyfj.ui

/**
 * itemsIndexed(items, key = {index, item -> ...}) 的 key 参数
 *
 *   捕获 2 个变量（items + key）。
 */
private class ItemsIndexedKey(
    private val key: (Int, Any) -> Any,  // Lambda(2) 的回调
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Indexes items directly, so i must lie within 0 until items.size.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
