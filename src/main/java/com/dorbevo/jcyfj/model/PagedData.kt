package com.dorbevo.jcyfj.model

// 通用的分页包装类
data class PagedData<T>(
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: List<T>?
)
