package com.dorbevo.jcyfj.model

/**
 * 详细内容根对象
 */
data class VodDetailRoot(
    val base_info: VodBaseInfo?,
    val play_list: List<VodPlaySource>?
)
