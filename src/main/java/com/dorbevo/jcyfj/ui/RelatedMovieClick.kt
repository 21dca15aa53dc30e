/*
 * Adapts a VodItem and a click callback into a no-argument function that reports the item's
 * vod_id.
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

internal class RelatedMovieClick(
    private val onVodClick: (Int) -> Unit,
    private val item: VodItem,
) : () -> Unit {
    override fun invoke() {
        onVodClick(item.vod_id)
    }
}
