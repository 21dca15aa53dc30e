package com.dorbevo.jcyfj.model

/**
 * 播放源信息
 */
data class VodPlaySource(
    val source: String?, // 源名称
    val episodes: List<Episode>?
)
