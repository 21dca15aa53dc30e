/*
 * Draws one poster card for items[index]. It shows a cropped cover image with a remarks badge over
 * its top-right corner and a one-line title below it. A tap anywhere on the card sends that
 * entry's vod_id to onVodClick.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.VodItem

@Composable
internal fun DailyScheduleItem(items: List<VodItem>, onVodClick: (Int) -> Unit, scope: LazyItemScope, index: Int) {
    // The card is fixed at 105dp wide, so the image and the title share that width. Every field
    // read indexes the list directly, so index must lie within items or the read throws.
    Column(
        modifier = Modifier.width(105.dp).clickable { onVodClick(items[index].vod_id) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Clipping this 140dp box to 8dp rounded corners also trims the image and the badge inside
        // it.
        Box(
            modifier = Modifier.height(140.dp).clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null vod_pic is passed on as an empty string. Crop fills the whole box by cutting
            // off overflowing edges.
            JcyNetworkImage(
                model = items[index].vod_pic ?: "",
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Only the badge's bottom-start corner is rounded, so it reads as a tab hanging from
            // the top-right edge. A null vod_remarks still leaves the padded dark patch.
            Text(
                text = items[index].vod_remarks ?: "",
                color = Color.White,
                fontSize = 10.sp,
                modifier = Modifier
                    .background(
                        Color.Black.copy(alpha = 0.6f),
                        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 8.dp),
                    )
                    .align(Alignment.TopEnd)
                    .padding(horizontal = 4.dp, vertical = 2.dp),
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = items[index].vod_name ?: "",
            color = Color.White,
            fontSize = 13.sp,
            maxLines = 1,
        )
    }
}
