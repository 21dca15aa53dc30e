package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.DetailScreen

internal class DetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // 0 when arguments or the key are absent; this value also gates onVodClick below.
        val argVodId = backStackEntry.arguments?.getInt("vodId") ?: 0
        DetailScreen(
            vodId = argVodId,
            onBack = { navController.popBackStack() },
            // Skip navigating to the item that is already shown
            onVodClick = { id -> if (id != argVodId) navController.navigate("detail/$id") },
            onNavigateToPlay = { id, source, episode ->
                navController.navigate("play/$id/$source/$episode")
            }
        )
    }
}
