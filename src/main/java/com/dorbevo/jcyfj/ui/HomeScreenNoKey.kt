package com.dorbevo.jcyfj.ui

// Default key for lazy list items: no key, so items are keyed by position.
internal fun HomeScreenNoKey(it: Any?): Nothing? {
    // Returns null for every input, including null.
    return null
}
