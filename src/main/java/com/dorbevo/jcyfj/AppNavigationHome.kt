package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.viewmodel.HomeViewModel

/** Content of the home destination: the main shell wired to the navigation routes. */
internal class AppNavigationHome(private val homeViewModel: HomeViewModel,
                                private val navController: NavHostController
) {
    /**
     * Builds one navigation callback per route and passes them all to MainScreenShell.
     * The scope and back stack entry are never read, so every home entry gets the same wiring.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        MainScreenShell(
            homeViewModel = homeViewModel,
            // The id becomes a path segment, e.g. 42 gives "detail/42". It must match the detail
            // route pattern registered in the graph.
            onVodClick = { movieId: Int ->
                navController.navigate("detail/$movieId")
            },
            onNavigateToLogin = { navController.navigate("login") },
            onNavigateToSettings = { navController.navigate("settings") },
            // The type string is inserted as is, e.g. "movie" gives "record/movie". A value
            // containing a slash adds an extra path segment.
            onNavigateToRecord = { type: String -> navController.navigate("record/$type") },
            onNavigateToSubscribe = { navController.navigate("subscribe_manage") },
            onNavigateToRank = { navController.navigate("rank") },
            onNavigateToSchedule = { navController.navigate("schedule") },
            // Same shape as the detail callback, e.g. topic 7 gives "topic_detail/7".
            onTopicClick = { topicId: Int -> navController.navigate("topic_detail/$topicId") },
            // The feature tile opens the library route rather than a route of its own.
            onNavigateToLibrary = { navController.navigate("library") },
            // The search tile only navigates; no query is carried in the route.
            onNavigateToSearch = { navController.navigate("search") }
        )
    }
}
