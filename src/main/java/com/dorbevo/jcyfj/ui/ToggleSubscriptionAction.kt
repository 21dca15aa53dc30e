/*
 * Subscribes a video when invoked, or unsubscribes it. A subscribed video is removed by id.
 * Otherwise a subscription is added or updated with its id, name, picture and publish hour and
 * minute. The subscribed flag is fixed at construction, so a new instance is needed once that flag
 * changes.
 */
package com.dorbevo.jcyfj.ui

import android.content.Context

import com.dorbevo.jcyfj.model.SubscriptionItem
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.VodItem

class ToggleSubscriptionAction(
    private val isSubbed: Boolean,
    private val vod: VodItem,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        if (isSubbed) {
            SubscriptionManager.remove(vod.vod_id, context)
        } else {
            // publishTime is "HH:mm"; unparsable parts fall back to 10:00
            val parts = vod.publishTime.split(":")
            // The values are not range-checked. "21:30" gives 21 and 30, "21" gives 21 and 0, and
            // "25:99" passes through as 25 and 99.
            val hour = parts.getOrNull(0)?.toIntOrNull() ?: 10
            val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
            SubscriptionManager.addOrUpdate(
                SubscriptionItem(
                    vod.vod_id,
                    vod.vod_name ?: "",
                    vod.vod_pic ?: "",
                    hour,
                    minute
                )
            )
        }
    }
}
