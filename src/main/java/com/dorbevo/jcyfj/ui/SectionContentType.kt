package com.dorbevo.jcyfj.ui

class SectionContentType(
    private val items: List<Any?>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share no content type; the lookup only keeps the index check
        items[index]
        // Null puts every item in one shared reuse pool.
        return null
    }
}
