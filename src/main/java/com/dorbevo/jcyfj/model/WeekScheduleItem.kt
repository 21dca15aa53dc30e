package com.dorbevo.jcyfj.model

/**
 * 单天的排期结构
 */
data class WeekScheduleItem(
    val day_idx: Int?,
    val day_text: String?,
    val list: List<VodItem>?
)
