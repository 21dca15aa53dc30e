package com.dorbevo.jcyfj.ui

/**
 * items(items, key = {item -> ...}, itemContent = {item -> ...}) 的 key 参数
 *   捕获 2 个变量（items + key）。
 */
private class ItemsKey(
    private val key: (Any?) -> Any?,  // Lambda(1) 的回调
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Looks up the item by position, then delegates; i must be in range.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
