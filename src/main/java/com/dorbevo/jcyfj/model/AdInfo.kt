/*
 * Holds one ad's type, title, image and link, and showClose defaults to true.
 */
package com.dorbevo.jcyfj.model

data class AdInfo(
    val id: Int,
    val type: AdType,
    val title: String,
    val imageUrl: String,
    val linkUrl: String,
    val showClose: Boolean = true
)
