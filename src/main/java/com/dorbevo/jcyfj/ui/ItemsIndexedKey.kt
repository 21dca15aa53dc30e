package com.dorbevo.jcyfj.ui

/**
 * itemsIndexed(items, key = {index, item -> ...}) 的 key 参数
 */
private class ItemsIndexedKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Indexes items directly, so i must lie within 0 until items.size.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
