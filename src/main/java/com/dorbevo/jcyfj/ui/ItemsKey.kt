package com.dorbevo.jcyfj.ui

/**
 * items(items, key = {item -> ...}, itemContent = {item -> ...}) 的 key 参数
 */
private class ItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Looks up the item by position, then delegates; i must be in range.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
