/*
 * Holds one topic entry, where only topic_id, topic_name and topic_pic are non-nullable.
 */
package com.dorbevo.jcyfj.model

data class TopicItem(
    val topic_id: Int,
    val topic_name: String,
    val topic_pic: String,
    val topic_remarks: String?,
    val topic_blurb: String?,
    val topic_hits: Int?,
    val topic_time_text: String?
)
