/*
 * Lists the user's subscriptions from SubscriptionManager's shared state and lets each one be
 * opened or removed. The screen reads SubscriptionManager.subscriptions as Compose state, so a
 * removal through SubscriptionManager.remove redraws the list with no local bookkeeping. Tapping a
 * row passes its vodId to onNavigateToDetail, and the back arrow calls onBack. When there are no
 * subscriptions, a centered placeholder takes the list's place.
 */
package com.dorbevo.jcyfj.ui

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.SubscriptionManager

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionManageScreen(
    onBack: () -> Unit,
    onNavigateToDetail: (Int) -> Unit
) {
    // The no-argument collectAsState exists only for StateFlow, so subscriptions is a StateFlow.
    // The first frame therefore already has its current value, and every later emission recomposes
    // this screen.
    val subs by SubscriptionManager.subscriptions.collectAsState()
    // The context is captured during composition because remove is called from a click lambda,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    // Both branches below apply paddingValues, so their content starts below the top bar instead
    // of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("我的追番", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        },
        containerColor = darkBg
    ) { paddingValues ->
        if (subs.isEmpty()) {
            Box(Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("暂无订阅", color = TextGray)
            }
        } else {
            LazyColumn(
                modifier = Modifier.padding(paddingValues),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying rows by vodId keeps each row's item state with its own subscription when
                // a row above it is removed. Two subscriptions with the same vodId would make
                // LazyColumn throw on the duplicate key.
                items(subs, key = { it.vodId }) { sub ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .background(surfaceColor, RoundedCornerShape(12.dp))
                            .clickable { onNavigateToDetail(sub.vodId) }
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The poster is a fixed 60dp wide and takes the row's full inner height.
                        // That is 80dp: the 100dp row minus 10dp of padding at top and bottom.
                        JcyNetworkImage(
                            model = sub.vodPic,
                            contentDescription = null,
                            modifier = Modifier.width(60.dp).fillMaxHeight().clip(RoundedCornerShape(8.dp))
                        )
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives the text column whatever width is left after the
                        // poster, the spacer and the delete button. A long name is therefore
                        // ellipsized on its single line and never pushes the button out of the
                        // row.
                        Column(Modifier.weight(1f)) {
                            Text(sub.vodName, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Spacer(Modifier.height(6.dp))
                            // %02d pads each part to two digits, so hour 7 and minute 5 show as
                            // 07:05.
                            Text(String.format("提醒时间 %02d:%02d", sub.hour, sub.minute), color = TextGray, fontSize = 12.sp)
                        }
                        // 移除订阅，同时取消它的提醒任务
                        IconButton(onClick = { SubscriptionManager.remove(sub.vodId, context) }) {
                            Icon(Icons.Default.Delete, contentDescription = "取消订阅", tint = TextGray)
                        }
                    }
                }
            }
        }
    }
}
