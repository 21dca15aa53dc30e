/*
 * Holds a user's profile and token; fields after token have defaults, so constructor calls may
 * omit them.
 */
package com.dorbevo.jcyfj.model

data class UserInfo(
    val user_id: Int,
    val user_name: String,
    val token: String?,
    val user_nick_name: String? = null,
    val user_portrait: String? = null,
    val user_points: Int = 0,
    val is_vip: Boolean = false,
    val vip_end_date: String? = null
)
