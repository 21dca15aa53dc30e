package com.dorbevo.jcyfj

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.dorbevo.jcyfj.model.SearchHistoryManager
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.UserManager
import kotlinx.coroutines.delay

/**
 * 主活动 - 应用入口
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化各管理器
        UserManager.init(applicationContext)
        SubscriptionManager.init(applicationContext)
        SearchHistoryManager.init(applicationContext)

        // The managers are initialised above before any content is set, so the first composition
        // can already rely on them.
        setContent {
            // 应用状态
            var showSplash by remember { mutableStateOf(true) }

            // Keyed on Unit, this runs once per composition. Plain remember state does not survive
            // activity recreation, so a rotation shows the splash for another 1.5 seconds.
            LaunchedEffect(Unit) {
                delay(1500) // 加载页显示 1.5 秒
                showSplash = false
            }

            MaterialTheme(
                colorScheme = lightColorScheme(),
                typography = Typography(),
            ) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Once the flag turns false, nothing sets it back, so JcyfjApp permanently
                    // replaces the loading page.
                    if (showSplash) {
                        // 加载页
                        com.dorbevo.jcyfj.ui.onboarding.LoadingPage()
                    } else {
                        // 主应用
                        JcyfjApp()
                    }
                }
            }
        }
    }
}
