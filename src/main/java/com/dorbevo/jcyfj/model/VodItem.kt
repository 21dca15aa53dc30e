/*
 * Holds one program record whose watch-progress and detail fields default to null, and derives a
 * display time by taking the first HH:mm pattern found in vod_pubdate, falling back to "10:00".
 */
package com.dorbevo.jcyfj.model

/**
 * 单条影视节目数据
 */
data class VodItem(
    val vod_id: Int,
    val type_id: Int?,
    val vod_name: String?,
    val vod_pic: String?,
    val banner_img: String?,
    val vod_remarks: String?,
    val vod_score: String?,
    val play_group_idx: Int? = null,
    val play_idx: Int? = null,
    val ulog_id: Int? = null,
    val ulog_time: Long? = null,
    val ulog_sid: Int? = null,
    val ulog_nid: Int? = null,
    val vod_pubdate: String? = null,
    val vod_year: String? = null,
    val vod_area: String? = null,
    val type_name: String? = null
) {
    /**
     * 从 vod_pubdate 解析具体时间。如果不可用，回退到默认展示时间
     */
    val publishTime: String get() {
        // A null vod_pubdate skips the let block and reaches the outer "10:00" fallback.
        return vod_pubdate?.let {
            // This return exits the publishTime getter itself, not just the let block.
            if (it.isEmpty()) return "10:00"
            // Only the first match counts, so "21:30:05" yields "21:30".
            val timeMatch = Regex("(\\d{2}:\\d{2})").find(it)
            // A non-empty string with no HH:mm pattern also yields "10:00".
            timeMatch?.value ?: "10:00"
        } ?: "10:00"
    }
}
