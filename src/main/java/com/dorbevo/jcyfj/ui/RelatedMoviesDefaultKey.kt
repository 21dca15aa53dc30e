package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.model.VodItem

/**
 * Returns null for every item, so it supplies no stable key.
 */
private object RelatedMoviesDefaultKey : (VodItem) -> Any? {
    override fun invoke(it: VodItem) = null
}
