/*
 * Starts the app UI. The activity sets up three managers with the application context, then shows
 * a loading page until a 1.5-second coroutine clears a flag, and after that swaps in the
 * navigation graph. The graph gives one HomeViewModel and the NavController to wrapper objects for
 * each route, and the navigation library parses the typed path arguments. The start route shows a
 * shell with a floating bottom bar, which switches three tab screens through a saveable string and
 * pushes no back-stack entries. A navigate call must use one of the route patterns registered
 * here, or no destination matches.
 */
package com.dorbevo.jcyfj

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dorbevo.jcyfj.model.SearchHistoryManager
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.ui.HomeScreen
import com.dorbevo.jcyfj.ui.MineScreen
import com.dorbevo.jcyfj.ui.TopicScreen
import com.dorbevo.jcyfj.ui.darkBg
import com.dorbevo.jcyfj.viewmodel.HomeViewModel
import kotlinx.coroutines.delay

/**
 * 主活动 - 应用入口
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The managers are set up before setContent, so they are initialized before any composable
        // runs. They get the application context, which lives longer than this activity.
        super.onCreate(savedInstanceState)

        // 初始化各管理器
        UserManager.init(applicationContext)
        SubscriptionManager.init(applicationContext)
        SearchHistoryManager.init(applicationContext)

        setContent {
            // 应用状态
            var showSplash by remember { mutableStateOf(true) }

            // Keyed on Unit, this effect starts once when it enters composition. showSplash uses
            // remember, not rememberSaveable, so recreating the activity, for example on rotation,
            // shows the loading page for another 1.5 seconds.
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
                    // Only one branch is in composition at a time. JcyfjApp, and so the
                    // HomeViewModel, is created only after the splash ends.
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

/**
 * 应用根组件：创建首页 ViewModel 并启动导航
 */
@Composable
fun JcyfjApp() {
    // This call sits outside the NavHost, so viewModel() resolves against the activity. The same
    // instance survives configuration changes and is the one handed to the main_screen route.
    val homeViewModel: HomeViewModel = viewModel()
    AppNavigation(homeViewModel)
}

@Composable
fun AppNavigation(homeViewModel: HomeViewModel) {
    val navController = rememberNavController()
    // By default, going forward slides the new screen in from the right and the old one out to the
    // left, and going back mirrors this. Each slide lasts 400 ms and is paired with a fade. A
    // route that sets its own transitions replaces only the ones it names.
    NavHost(
        navController = navController,
        startDestination = "main_screen",
        modifier = Modifier.background(darkBg),
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(400)
            ) + fadeIn(tween(400))
        },
        exitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(400)
            ) + fadeOut(tween(400))
        },
        popEnterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(400)
            ) + fadeIn(tween(400))
        },
        popExitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(400)
            ) + fadeOut(tween(400))
        }
    ) {
        // A new wrapper is built each time this lambda composes. invoke is resolved with the
        // wrapper as receiver and gets the NavBackStackEntry.
        composable("main_screen") { with(AppNavigationHome(homeViewModel, navController)) { invoke(it) } }
        // vodId is declared IntType, so callers must build this path with an integer segment, such
        // as "detail/42".
        composable(
            "detail/{vodId}",
            arguments = listOf(navArgument("vodId") { type = NavType.IntType })
        ) { with(DetailDestination(navController)) { invoke(it) } }
        // Login enters sliding up and leaves sliding down when popped. Its exit and pop-enter
        // transitions fall back to the NavHost defaults.
        composable(
            "login",
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up, animationSpec = tween(400))
            },
            popExitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Down, animationSpec = tween(400))
            }
        ) { with(LoginDestination(navController)) { invoke(it) } }
        composable("settings") { with(SettingsDestination(navController)) { invoke(it) } }
        // Unlike the other routes, this destination is called as a function that takes the
        // back-stack entry and the controller. The type segment is kept as a plain string.
        composable(
            "record/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType })
        ) { UserRecordDestination(it, navController) }
        // Three integer segments are matched by position. For example, "play/12/0/3" gives vodId
        // 12, sourceIdx 0 and episodeIdx 3.
        composable(
            "play/{vodId}/{sourceIdx}/{episodeIdx}",
            arguments = listOf(
                navArgument("vodId") { type = NavType.IntType },
                navArgument("sourceIdx") { type = NavType.IntType },
                navArgument("episodeIdx") { type = NavType.IntType }
            )
        ) { with(PlayRoute(navController)) { invoke(it) } }
        composable("subscribe_manage") { with(SubscriptionManageRoute(navController)) { invoke(it) } }
        composable("rank") { with(RankRoute(navController)) { invoke(it) } }
        composable("schedule") { with(ScheduleRoute(navController)) { invoke(it) } }
        composable(
            "topic_detail/{topicId}",
            arguments = listOf(navArgument("topicId") { type = NavType.IntType })
        ) { with(TopicDetailDestination(navController)) { invoke(it) } }
        composable("library") { with(LibraryDestination(navController)) { invoke(it) } }
        // Search replaces only enter and exit with a 200 ms fade. When it is popped, or when
        // returning to it, the default 400 ms slides still apply.
        composable(
            "search",
            enterTransition = { fadeIn(tween(200)) },
            exitTransition = { fadeOut(tween(200)) }
        ) {
            with(SearchDestination(navController)) { invoke(it) }
        }
    }
}

@Composable
fun MainScreenShell(
    homeViewModel: HomeViewModel,
    onVodClick: (Int) -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToRecord: (String) -> Unit,
    onNavigateToSubscribe: () -> Unit,
    onNavigateToRank: () -> Unit,
    onNavigateToSchedule: () -> Unit,
    onTopicClick: (Int) -> Unit,
    onNavigateToLibrary: () -> Unit,
    onNavigateToSearch: () -> Unit
) {
    // The tab is local saveable state, not a navigation destination. It survives recreation, but
    // pressing back never returns to the previously selected tab.
    var currentTab by rememberSaveable { mutableStateOf("home") }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Only "home", "topic" and "mine" draw a screen. Any other value leaves the content
            // area empty, and the bar only ever sets these three keys.
            when (currentTab) {
                "home" -> HomeScreen(homeViewModel, onVodClick, onNavigateToRank, onNavigateToSchedule, onNavigateToLibrary, onNavigateToRecord, onNavigateToSearch)
                "topic" -> TopicScreen(onTopicClick)
                "mine" -> MineScreen(onNavigateToLogin, onNavigateToSettings, onNavigateToRecord, onNavigateToSubscribe)
            }
        }
        // 悬浮胶囊导航栏
        Box(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 20.dp)) {
            // The bar is declared after the content box, so it is drawn on top of the screens and
            // floats over their bottom edge.
            FloatingBottomBar(currentTab) { tab -> currentTab = tab }
        }
    }
}


@Composable
fun FloatingBottomBar(currentRoute: String, onNavigate: (String) -> Unit) {
    // In ARGB form, the alpha byte 0xEB is 235 of 255, about 92% opaque, so content behind the bar
    // shows through faintly.
    val containerColor = Color(0xEB2A2A2E)
    val activeColor = Color(0xFF7C4DFF)

    // Each triple holds a label, an icon and a route key. The keys must equal the strings matched
    // in MainScreenShell's when, or selecting that tab shows nothing.
    val tabs = listOf(
        Triple("首页", Icons.Default.Home, "home"),
        Triple("专题", Icons.Default.List, "topic"),
        Triple("我的", Icons.Default.Person, "mine")
    )

    // The bar has a fixed width of 280 dp. SpaceEvenly gives the three items equal gaps, including
    // at both ends.
    Row(
        modifier = Modifier
            .width(280.dp)
            .height(64.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(containerColor),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A tab counts as selected only when its key equals currentRoute exactly. If no key
        // matches, all tabs are drawn gray.
        tabs.forEach { (label, icon, route) ->
            val isSelected = currentRoute == route
            val color = if (isSelected) activeColor else Color.Gray

            // clip comes before clickable so the ripple stays inside the rounded shape. padding
            // comes after clickable so the padded area is also part of the touch target.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onNavigate(route) }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The label doubles as the icon's content description, so screen readers announce
                // it along with the visible text.
                Icon(
                    imageVector = icon,
                    contentDescription = label,
                    modifier = Modifier.size(24.dp),
                    tint = color
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = label,
                    color = color,
                    fontSize = 10.sp
                )
            }
        }
    }
}
