/*
 * Binds one film to a click callback, passing its vod_id when invoked.
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

/**
 * 影片点击回调
 *
 * 用于节目单区域中节目的点击事件。
 */
private class VodClickAction(
    private val onVodClick: (Int) -> Unit,
    private val vod: VodItem,             // 当前影片
) : () -> Unit {
    override fun invoke() = onVodClick(vod.vod_id)
}
