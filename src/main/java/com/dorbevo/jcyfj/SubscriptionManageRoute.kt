/*
 * Shows the subscription management screen; back pops the navigation stack and a detail request
 * opens the detail route for its movie id.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.SubscriptionManageScreen

/** Content of the subscription management destination. */
internal class SubscriptionManageRoute(
    private val navController: NavHostController
) {
    /**
     * The back stack entry is never read, so every entry gets the same callbacks.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        SubscriptionManageScreen(
            onBack = { navController.popBackStack() },
            onNavigateToDetail = { movieId: Int -> navController.navigate("detail/$movieId") }
        )
    }
}
