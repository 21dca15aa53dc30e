package com.dorbevo.jcyfj.ui

/**
 * items(items, contentType = {item -> ...}, itemContent = {item -> ...}) 的 contentType 参数
 */
private class ItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Like ItemsKey, but hands the item to contentType instead of key.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
