/*
 * Content-type function that returns null for any item, including null.
 */
package com.dorbevo.jcyfj.ui

/**
 * items(items, ...) 的缺省 contentType（null）
 */
private object ItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
