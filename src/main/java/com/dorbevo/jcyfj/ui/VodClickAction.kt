package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

/**
 * 影片点击回调 lambda
 *
 * 用于节目单区域中节目的点击事件。捕获 2 个变量（onVodClick + vod）。
 */
private class VodClickAction(
    private val onVodClick: (Int) -> Unit,          // 非空 lambda
    private val vod: VodItem,             // 当前影片
) : () -> Unit {
    /**
     * Only the id reaches the callback, never the whole VodItem.
     */
    override fun invoke() = onVodClick(vod.vod_id)
}
