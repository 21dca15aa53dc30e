/*
 * Renders one row of a lazy timeline. It casts the element at the index to a video item and marks
 * it subscribed if any current subscription has the same id. It flags the row as last when the
 * index is the final one of the current list. It then passes these values, the click callback and
 * a subscription toggle action to the timeline row.
 */
package com.dorbevo.jcyfj.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.dorbevo.jcyfj.model.SubscriptionItem
import com.dorbevo.jcyfj.model.VodItem

class VodItemContent(
    private val items: List<Any>,
    private val currentList: List<Any?>,
    private val onVodClick: (Int) -> Unit,
    private val context: Context,
    private val subscriptions: State<List<SubscriptionItem>>
) {
    @Composable
    fun Item(scope: LazyItemScope, index: Int) {
        // A ClassCastException is thrown if the element at this index is not a VodItem.
        val vod = items[index] as VodItem
        val isSubscribed = subscriptions.value.any { it.vodId == vod.vod_id }
        // This is measured against currentList, not items. With five entries, index 4 is last.
        val isLast = index == currentList.size - 1
        // The action is keyed on the subscription flag, video and context, so it is rebuilt when
        // the flag flips. Otherwise it would keep the old flag.
        val toggleAction = remember(isSubscribed, vod, context) {
            ToggleSubscriptionAction(
                isSubbed = isSubscribed,
                vod = vod,
                context = context
            )
        }
        TimelineItem(
            vod,
            isSubscribed,
            isLast,
            onVodClick,
            toggleAction
        )
    }
}
