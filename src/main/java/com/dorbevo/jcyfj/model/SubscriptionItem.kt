/*
 * Describes one subscribed show with its reminder hour, minute and creation time.
 */
package com.dorbevo.jcyfj.model

data class SubscriptionItem(
    val vodId: Int,
    val vodName: String,
    val vodPic: String,
    val hour: Int,
    val minute: Int,
    val timestamp: Long = System.currentTimeMillis()
)
