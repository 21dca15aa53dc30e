/*
 * Holds one comment's fields as read-only values, compared by content.
 */
package com.dorbevo.jcyfj.ui.play

data class MockComment(
    val name: String,
    val avatar: String,
    val content: String,
    val time: String,
    val likes: Int
)
