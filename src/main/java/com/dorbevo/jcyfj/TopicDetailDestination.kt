/*
 * Renders one topic's screen from the "topicId" argument, pushing "detail/{id}" when an item is
 * picked and popping the current entry on back.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.TopicDetailScreen

internal class TopicDetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // topicId falls back to 0 when the entry has no arguments bundle, and getInt also yields 0
        // when the key is missing.
        TopicDetailScreen(
            topicId = backStackEntry.arguments?.getInt("topicId") ?: 0,
            onBack = { navController.popBackStack() },
            onDetail = { id -> navController.navigate("detail/$id") }
        )
    }
}
