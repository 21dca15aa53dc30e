/*
 * Pairs an episode title with its url, and both may be null.
 */
package com.dorbevo.jcyfj.model

data class Episode(
    val title: String?,
    val url: String?
)
