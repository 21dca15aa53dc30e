/*
 * Shows the rank screen; back pops the navigation stack and a video tap opens the detail route for
 * that movie id.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.RankScreen

/** Content of the rank destination. */
internal class RankRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A tapped movie id of 42 navigates to "detail/42".
        RankScreen(
            onBack = { navController.popBackStack() },
            onVodClick = { movieId: Int -> navController.navigate("detail/$movieId") }
        )
    }
}
