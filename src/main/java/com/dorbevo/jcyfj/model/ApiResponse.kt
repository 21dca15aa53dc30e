package com.dorbevo.jcyfj.model

/**
 * 通用 API 响应
 */
data class ApiResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T
)
