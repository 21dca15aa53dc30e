/*
 * Describes one topic; every field except topic_id is nullable.
 */
package com.dorbevo.jcyfj.model

data class TopicInfo(
    val topic_id: Int,
    val topic_name: String?,
    val topic_pic: String?,
    val topic_content: String?,
    val topic_hits: Int?,
    val topic_remarks: String?,
    val topic_time: Long?,
    val topic_type: String?
)
