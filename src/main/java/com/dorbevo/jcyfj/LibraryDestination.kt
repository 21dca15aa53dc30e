/*
 * Renders the library screen inside navigation: back pops the current entry, and picking an item
 * pushes the "detail/{id}" route onto the same controller.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.LibraryScreen

internal class LibraryDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        LibraryScreen(
            onBack = { navController.popBackStack() },
            onVodClick = { id -> navController.navigate("detail/$id") }
        )
    }
}
