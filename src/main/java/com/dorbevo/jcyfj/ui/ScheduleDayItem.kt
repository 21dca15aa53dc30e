/*
 * Draws one day cell of a week schedule inside a lazy list, with invoke choosing the item by its
 * list position. The cell reads the observed UI state to decide if it is highlighted, and a tap
 * calls the view model's changeTab with the same position. The highlight therefore follows the
 * view model's state rather than any local flag.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevo.jcyfj.model.WeekScheduleItem
import com.dorbevo.jcyfj.viewmodel.ScheduleUiState
import com.dorbevo.jcyfj.viewmodel.ScheduleViewModel

class ScheduleDayItem(
    private val items: List<WeekScheduleItem>,
    private val todayIdx: Int,
    private val datesMap: Map<Int, String>,
    private val viewModel: ScheduleViewModel,
    private val uiState: State<ScheduleUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        // Selection compares the list position, not day_idx, with currentTabIndex, so tapping cell
        // 2 makes changeTab(2) mark cell 2. Reading uiState.value here makes the cell recompose
        // when the tab changes.
        val isSelected = uiState.value.currentTabIndex == index
        // Today is matched by day_idx, so it stays correct even if list positions differ from day
        // indices.
        val isToday = item.day_idx == todayIdx
        // A day with no entry in datesMap shows an empty date line.
        val dateString = datesMap[item.day_idx] ?: ""

        Column(
            modifier = Modifier
                .width(60.dp)
                .height(64.dp)
                .background(if (isSelected) accentColor.copy(alpha = 0.1f) else surfaceColor, RoundedCornerShape(8.dp))
                .border(1.dp, if (isSelected) accentColor else Color.Transparent, RoundedCornerShape(8.dp))
                .clickable {
                    // The position passed here is the value later compared against
                    // currentTabIndex.
                    viewModel.changeTab(index)
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = item.day_text ?: "",
                color = if (isSelected) Color.White else Color.LightGray,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            // On today's cell the date is replaced by the fixed label.
            Text(
                text = if (isToday) "今天" else dateString,
                color = if (isSelected) accentColor else Color.Gray,
                fontSize = 11.sp
            )
        }
    }
}
