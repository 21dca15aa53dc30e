package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

/**
 * Returns null for every item, so all items share one content type.
 */
private object RelatedMoviesNullContentType : (VodItem) -> Any? {
    override fun invoke(item: VodItem) = null
}
