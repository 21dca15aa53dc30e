/*
 * Draws one related-title card in a lazy list: a 105dp-wide clickable column holding a 140dp
 * rounded image box with an optional remarks badge, then a one-line name. The click handler is a
 * RelatedMovieClick held across recompositions, so tapping the card calls onVodClick with that
 * item's vod_id.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.VodItem

@Composable
fun LazyItemScope.RelatedMovieItem(
    items: List<VodItem>,
    onVodClick: (Int) -> Unit,
    index: Int,
) {
    // An index outside items throws here.
    val item = items[index]
    // Keyed on the callback and item, so one handler object survives recomposition and is rebuilt
    // only when either changes.
    val onClick = remember(
        onVodClick,
        item
    ) {
        RelatedMovieClick(
            onVodClick,
            item
        )
    }
    Column(
        modifier = Modifier
            .width(105.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .height(140.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Prefers banner_img, falls back to vod_pic, and passes an empty string when both are
            // null; Crop scales the image to cover the box and the clip trims the overflow.
            JcyNetworkImage(
                model = item.banner_img ?: item.vod_pic ?: "",
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Remarks badge in the top-end corner
            if (!item.vod_remarks.isNullOrEmpty()) {
                // Only the bottom-start corner is rounded, so the badge sits square against the
                // box's top-end corner; background comes before padding so the dark fill covers
                // the padding too.
                Text(
                    text = item.vod_remarks,
                    color = Color.White,
                    fontSize = 10.sp,
                    modifier = Modifier
                        .background(
                            Color.Black.copy(alpha = 0.6f),
                            RoundedCornerShape(
                                bottomStart = 8.dp
                            )
                        )
                        .align(Alignment.TopEnd)
                        .padding(
                            horizontal = 4.dp,
                            vertical = 2.dp
                        )
                )
            }
        }

        Spacer(Modifier.height(6.dp))
        // A null vod_name shows as empty; long names are cut to one line with an ellipsis within
        // the 105dp width.
        Text(
            text = item.vod_name ?: "",
            color = Color.White,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
