package com.dorbevo.jcyfj.ui

/**
 * Gives null for every valid index; an invalid index throws.
 */
private class SecondaryItemTypeMapper(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items have no content type; the lookup only checks the index.
        items[index]
        return null
    }
}
