/*
 * Renders one day of a week list as a rounded chip and makes tapping it the selected day through a
 * shared int state. Each instance holds the item list and that state. Invoking it with a row index
 * reads the item, compares the index with the state to choose accent or surface background and
 * white or gray text, and on click writes the index back.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.WeekScheduleItem

/**
 * 周历中的一天，点击后切换选中项。
 */
internal class DailyScheduleDayItem(
    private val items: List<WeekScheduleItem>,           // 周历项列表
    private val selectedIndex: MutableIntState,   // 当前选中项
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must lie in 0 until items.size, or this throws.
        val item = items[i]
        // Reading intValue during composition ties this chip to the state, so a new selection
        // redraws the chips.
        val isSelected = selectedIndex.intValue == i
        Box(
            modifier = Modifier
                .background(
                    if (isSelected) accentColor else surfaceColor,
                    RoundedCornerShape(16.dp),
                )
                .clickable { selectedIndex.intValue = i }
                .padding(horizontal = 16.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null day_text shows the fallback label.
            Text(
                item.day_text ?: "未知",
                color = if (isSelected) Color.White else Color.Gray,
                fontSize = 14.sp,
            )
        }
    }
}
