/*
 * Draws the "mine" tab from three shared StateFlows read directly from UserManager and
 * SubscriptionManager, with no view model in between. The header shows the avatar, name and points
 * or VIP line when logged in. When logged out, it shows a login prompt and the whole header opens
 * login. Below it, a rounded card lists three entries. History and favourites go through
 * onNavigateToRecord with a string key, and the subscriptions entry shows the current count and
 * opens the subscribe screen. The settings button is always present.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.UserManager

@Composable
fun MineScreen(
    onNavigateToLogin: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToRecord: (String) -> Unit,
    onNavigateToSubscribe: () -> Unit
) {
    // Each collectAsState recomposes this screen whenever its flow emits, so logging in or out
    // updates the header in place.
    val isLoggedIn by UserManager.isLoggedIn.collectAsState()
    val user by UserManager.userInfo.collectAsState()
    val subs by SubscriptionManager.subscriptions.collectAsState()

    // The bottom padding keeps the last entry clear of the floating bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, end = 16.dp, top = 48.dp, bottom = 100.dp)
    ) {
        // ========== 用户信息头部：未登录时点击去登录，右侧为设置 ==========
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = !isLoggedIn) { onNavigateToLogin() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is clipped to a 64dp circle. A null user passes a null model.
            JcyNetworkImage(
                model = user?.user_portrait,
                contentDescription = null,
                modifier = Modifier.size(64.dp).clip(CircleShape)
            )
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                // A user without a nickname shows the account name.
                Text(
                    text = if (isLoggedIn) user?.user_nick_name ?: user?.user_name ?: "" else "点击登录",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                // Points and VIP are shown only when logged in; otherwise a one-line hint takes
                // their place.
                if (isLoggedIn) {
                    Row {
                        // A missing point count shows as 0.
                        Text("积分 ${user?.user_points ?: 0}", color = TextGray, fontSize = 13.sp)
                        // is_vip == true treats a null flag as not VIP.
                        if (user?.is_vip == true) {
                            Spacer(Modifier.width(12.dp))
                            // A null end date leaves the label with nothing after it.
                            Text("VIP 至 ${user?.vip_end_date ?: ""}", color = GoldColor, fontSize = 13.sp)
                        }
                    }
                } else {
                    Text("登录后同步播放历史和收藏", color = TextGray, fontSize = 13.sp)
                }
            }
            // The icon button handles its own taps, so even when the header is clickable (logged
            // out), tapping it opens settings, not login.
            IconButton(onClick = onNavigateToSettings) {
                Icon(Icons.Default.Settings, contentDescription = "设置", tint = Color.White)
            }
        }
        Spacer(Modifier.height(32.dp))

        // ========== 功能入口 ==========
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = surfaceColor, shape = RoundedCornerShape(12.dp))
        ) {
            // The keys "history" and "fav" are passed unchanged to onNavigateToRecord;
            // HomeScreen's favourites shortcut sends the same "fav".
            MineEntry(Icons.Default.History, "播放历史") { onNavigateToRecord("history") }
            HorizontalDivider(color = darkBg, thickness = 1.dp)
            MineEntry(Icons.Default.Favorite, "我的收藏") { onNavigateToRecord("fav") }
            HorizontalDivider(color = darkBg, thickness = 1.dp)
            // The count follows the subscriptions flow, for example 3 subscriptions show as "3部".
            MineEntry(Icons.Default.Notifications, "我的追番", "${subs.size}部", onNavigateToSubscribe)
        }
    }
}

/**
 * One entry row: the title takes the leftover width, so the optional value and the arrow sit at
 * the right edge. The value is left out when null.
 */
@Composable
private fun MineEntry(icon: ImageVector, title: String, value: String? = null, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = accentColor, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(12.dp))
        Text(title, color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
        value?.let { Text(it, color = TextGray, fontSize = 13.sp) }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = TextGray)
    }
}
