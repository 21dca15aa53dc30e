/*
 * Wraps one page of TopicItem entries with total and current_page values.
 */
package com.dorbevo.jcyfj.model

data class TopicPage(
    val total: Int,
    val current_page: Int,
    val data: List<TopicItem>
)
