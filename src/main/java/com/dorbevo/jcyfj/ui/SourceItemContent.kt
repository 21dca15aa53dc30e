/*
 * Renders one row of a lazy list of play sources as a clickable rounded chip. Its styling follows
 * uiSourceIndex, while playingSourceIndex only adds a text suffix, and a click passes the row
 * index to onSourceChange.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevo.jcyfj.model.VodPlaySource

private class SourceItemContent(
    private val items: List<VodPlaySource>,
    private val uiSourceIndex: Int,
    private val playingSourceIndex: Int,
    private val sourceNameMapper: (String) -> String,
    private val onSourceChange: (Int) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Indexes items directly, so index must be within the list given to the constructor.
        val source = items[index]
        val isSelected = index == uiSourceIndex
        val isPlaying = index == playingSourceIndex
        // A null source name goes to the mapper as an empty string.
        val sourceName = sourceNameMapper(source.source ?: "")
        // A selected row never shows the suffix: with uiSourceIndex 0 and playingSourceIndex 2,
        // row 0 is plain and row 2 is suffixed.
        val displayName = if (isSelected) sourceName else if (isPlaying) "$sourceName (播放中)" else sourceName
        // Clip comes before clickable and uses the same 6dp shape as the background, so the click
        // ripple stays inside the rounded corners.
        Box(
            modifier = Modifier
                .background(if (isSelected) accentColor else surfaceColor, RoundedCornerShape(6.dp))
                .clip(RoundedCornerShape(6.dp))
                .clickable { onSourceChange(index) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = displayName,
                color = if (isSelected) Color.White else TextGray,
                fontSize = 13.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
