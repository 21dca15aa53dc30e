/*
 * Holds the basic fields of one vod entry; only vod_id is non-nullable, and vod_pubdate alone
 * defaults to null.
 */
package com.dorbevo.jcyfj.model

data class VodBaseInfo(
    val vod_id: Int,
    val type_id: Int?,
    val vod_name: String?,
    val vod_pic: String?,
    val vod_year: String?,
    val vod_area: String?,
    val vod_score: String?,
    val vod_content: String?,
    val vod_remarks: String?,
    val vod_director: String?,
    val vod_actor: String?,
    val vod_pubdate: String? = null
)
