/*
 * Builds fixed pause and banner ads, and each call returns a new AdInfo with hard-coded fields.
 */
package com.dorbevo.jcyfj.model

object AdFactory {
    /**
     * showClose is left at its default, so the close control stays enabled.
     */
    fun getPauseAd() = AdInfo(
        id = 1,
        type = AdType.PAUSE,
        title = "会员大促",
        imageUrl = "https://cdn.example/a/2025-01-01/17356661731106.gif",
        linkUrl = "https://nav.example:54896/nav/10018.js "
    )

    fun getBannerAd() = AdInfo(
        id = 2,
        type = AdType.BANNER,
        title = "🔞成人直播导航",
        imageUrl = "https://cdn.example/a/2025-01-01/17356661731106.gif",
        linkUrl = "https://nav.example:54896/nav/10018.js"
    )
}
