package com.dorbevo.jcyfj.ui

// Default content type for lazy list items: null, so all rows share one content type.
internal fun HomeScreenNullContentType(item: Any?): Nothing? {
    // Returns null for every input, including null.
    return null
}
