/*
 * Renders the search screen: back pops the current entry, and choosing a result pushes
 * "detail/{id}", so going back from detail lands on search again.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.SearchScreen

internal class SearchDestination(private val navController: NavHostController) {
    /**
     * As an operator extension on AnimatedContentScope, an instance can be called like a function
     * from animated navigation content.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        SearchScreen(
            onBack = { navController.popBackStack() },
            onVodClick = { id -> navController.navigate("detail/$id") }
        )
    }
}
