/*
 * Shows the schedule screen with a back callback that pops the navigation stack and a video
 * callback that opens the detail route.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.ScheduleScreen

/** Content of the schedule destination. */
internal class ScheduleRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A movie id of 7 becomes the route "detail/7".
        ScheduleScreen(
            onBack = { navController.popBackStack() },
            onVodClick = { movieId: Int -> navController.navigate("detail/$movieId") }
        )
    }
}
