/*
 * Draws one clickable chip for a chunk of episodes in a lazy list. The label is built from the
 * chunk's titles. The chip is tinted when its index equals safeChunkIndex, and a tap writes its
 * index into the shared currentChunkIndex state.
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.Episode

@Composable
fun LazyItemScope.EpisodeChunkItem(
        items: List<List<Episode>>,
        index: Int,
        safeChunkIndex: Int,
        currentChunkIndex: MutableIntState
) {
    // index must lie within items, or this throws IndexOutOfBoundsException.
    val chunk = items[index]
    val isCurrentChunk = index == safeChunkIndex

    // Range label from the digits of the first and last episode titles; falls back to the chunk number.
    val label = if (chunk.isNotEmpty()) {
        // All digits of a title are joined, so "S2E10" gives "210"; a null title gives an empty
        // string.
        val firstNum = chunk.first().title?.filter { it.isDigit() } ?: ""
        val lastNum = chunk.last().title?.filter { it.isDigit() } ?: ""
        // Titles "Ep 1" and "Ep 30" give "1-30".
        if (firstNum.isNotEmpty() && lastNum.isNotEmpty()) {
            "$firstNum-$lastNum"
        } else {
            "${index + 1}"
        }
    } else {
        "${index + 1}"
    }

    val bgColor = if (isCurrentChunk) accentColor.copy(alpha = 0.2f) else surfaceColor

    // Keyed on index, so the lambda is rebuilt only when the index changes.
    val onClick = remember(index) { { currentChunkIndex.intValue = index } }

    Box(
            modifier = Modifier
                .background(bgColor, RoundedCornerShape(4.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Text(
                text = label,
                color = if (isCurrentChunk) accentColor else TextGray,
                fontSize = 12.sp
        )
    }
}
