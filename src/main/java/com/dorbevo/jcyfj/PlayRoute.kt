/*
 * Shows the playback screen for one back stack entry, handing it three integer route arguments and
 * a back callback that pops the navigation stack.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.play.PlayScreen

/** Content of the play destination; reads the video, source and episode from the route arguments. */
internal class PlayRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // If there is no arguments bundle, or the key is missing from it, each value falls back to
        // 0.
        val vodId = backStackEntry.arguments?.getInt("vodId") ?: 0
        val sourceIdx = backStackEntry.arguments?.getInt("sourceIdx") ?: 0
        val episodeIdx = backStackEntry.arguments?.getInt("episodeIdx") ?: 0
        PlayScreen(
            vodId = vodId,
            sourceIdx = sourceIdx,
            episodeIdx = episodeIdx,
            onBack = { navController.popBackStack() }
        )
    }
}
