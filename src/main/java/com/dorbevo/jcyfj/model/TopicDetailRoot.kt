/*
 * Groups a topic's info, its video list and paging info, each nullable.
 */
package com.dorbevo.jcyfj.model

data class TopicDetailRoot(
    val topic_info: TopicInfo?,
    val vod_list: List<VodItem>?,
    val page_info: PageInfo?
)
