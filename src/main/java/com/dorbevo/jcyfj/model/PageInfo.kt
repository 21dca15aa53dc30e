package com.dorbevo.jcyfj.model

/**
 * All four fields are non-null Ints. The snake_case names match the server's JSON keys.
 */
data class PageInfo(
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int
)
