/*
 * Renders the play screen's info tab as one scrolling list: a header (optional banner ad, then
 * title, metadata tags and a collapsible synopsis) followed by the episode picker. Every
 * composable reads its data from the PlayUiState passed in. Only the episode section calls back
 * into PlayViewModel, so changes go viewmodel, new uiState, recomposition. The one piece of local
 * state is the synopsis expanded flag.
 */
package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.AdInfo
import com.dorbevo.jcyfj.ui.JcyNetworkImage
import com.dorbevo.jcyfj.ui.ReusableEpisodeSection
import com.dorbevo.jcyfj.ui.surfaceColor
import com.dorbevo.jcyfj.viewmodel.PlayUiState
import com.dorbevo.jcyfj.viewmodel.PlayViewModel

@Composable
fun PlayInfoSection(viewModel: PlayViewModel,uiState: PlayUiState) {
    // Holds exactly two fixed items; the 50dp bottom padding leaves room under the last episode
    // row.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 50.dp)
    ) {
        item { PlayInfoHeader(uiState) }
        item { PlayInfoEpisodes(uiState, viewModel) }
    }
}
@Composable
fun PlayInfoHeader(uiState: PlayUiState) {
    Column {
        // A null bannerAd draws nothing, and a null info drops the whole title block, so the
        // header can be empty.
        uiState.bannerAd?.let { BannerAdView(it) }
        uiState.info?.let { info ->
            Column(Modifier.padding(16.dp)) {
                Text(info.vod_name ?: "", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // listOfNotNull skips missing fields but keeps their order, so only a year and
                    // area give two tags; an empty string is still shown as an empty tag.
                    listOfNotNull(info.vod_score, info.vod_year, info.vod_area, info.vod_remarks).forEach { InfoTag(it) }
                }
                Spacer(Modifier.height(8.dp))
                // A null description falls back to a fixed placeholder, which then goes through
                // the same cleanup as real content.
                ExpandableDescription(info.vod_content ?: "暂无简介")
            }
        }
    }
}
/**
 * The section gets the selected and playing source indices separately, so the tab being browsed
 * and the source being played can differ.
 */
@Composable
fun PlayInfoEpisodes(uiState: PlayUiState, viewModel: PlayViewModel) {
    // Browsing a source only moves the tabs; an episode tap plays it.
    ReusableEpisodeSection(uiState.playSources, uiState.selectedSourceIdx, uiState.playingSourceIdx, uiState.playingEpIdx,
        { viewModel.switchSourceOnly(it) }, { s, e -> viewModel.changeEpisode(s, e) }, { viewModel.getSourceName(it) })
}
@Composable
fun BannerAdView(ad: AdInfo) {
    // Read during composition because a CompositionLocal cannot be read inside the click lambda
    // below.
    val uriHandler = LocalUriHandler.current
    // clickable comes before padding, so the whole 70dp row, padding included, is the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .background(surfaceColor)
            .clickable {
                uriHandler.openUri(ad.linkUrl)
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {


        // Fixed 90dp wide and as tall as the row inside its padding (70 minus 2 × 8 = 54dp),
        // cropped to fill that box.
        JcyNetworkImage(
            model = ad.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .width(width = 90.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.width(10.dp))

        // weight(1f) gives the text column all the width left after the image, the 10dp spacer and
        // the label.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = ad.title,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "点击查看详情",
                color = Color.Gray,
                fontSize = 10.sp
            )
        }
        // align(Bottom) overrides the row's centred alignment for this label only.
        Text(
            text = "广告",
            modifier = Modifier.align(Alignment.Bottom),
            color = Color.Gray,
            fontSize = 9.sp
        )
    }
}
@Composable
fun InfoTag(text: String) {
    Box(
        modifier = Modifier
            .background(surfaceColor, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 4.dp)
    ) {
        Text(text = text, color = Color.Gray, fontSize = 12.sp)
    }
}
@Composable
fun ExpandableDescription(content: String) {
    // remember has no key, so if content changes while this stays in composition, the previous
    // expanded state carries over.
    var expanded by remember { mutableStateOf(false) }

    // Drops everything from a "<" to the next ">", then turns case-sensitive "&nbsp;" into spaces
    // and trims, so "<p>Hi&nbsp;there</p> " becomes "Hi there".
    val cleanContent = content.replace("<[^>]*>".toRegex(), "") // 去除常见的 HTML 标签
        .replace("&nbsp;", " ",false)
        .trim()
    // The whole column is clickable, so a tap on the text or the arrow toggles the state.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { expanded = !expanded }
            ,
        ) {
        // Collapsed, the text stops at two lines with an ellipsis; expanded, Int.MAX_VALUE lifts
        // the limit.
        Text(
            text = cleanContent,
            color = Color.Gray,
            fontSize = 13.sp,
            lineHeight = 20.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded) Int.MAX_VALUE else 2,
        )
            // The arrow is drawn even when the text fits in two lines, so the toggle then changes
            // only the arrow.
            Icon(
                imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                tint = Color.Gray
            )
    }


}
