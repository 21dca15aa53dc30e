/*
 * Draws a 36dp circular button labelled with the last page number, and a click jumps straight to
 * that page through onPageChange. Clicks are turned off while isRefreshing is true, so no page
 * change can be requested during a load. It is invoked as an extension on LazyItemScope, so it is
 * emitted as one item of a lazy row or column.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PaginationBarWithJumpItem(
  private val isRefreshing: Boolean,
  private val onPageChange: (Int) -> Unit,
  private val lastPage: Int,
) {
  @Composable
  operator fun LazyItemScope.invoke() {
    Box(
      modifier =
        Modifier
          .size(36.dp)
          .clip(CircleShape)
          .background(surfaceColor)
          .clickable(enabled = !isRefreshing) { onPageChange(lastPage) },
      contentAlignment = Alignment.Center,
    ) {
      Text(
        text = lastPage.toString(),
        color = Color.LightGray,
        fontSize = 13.sp,
      )
    }
  }
}
