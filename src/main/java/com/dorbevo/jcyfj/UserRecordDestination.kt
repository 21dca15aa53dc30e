/*
 * Shows the user record screen for the current back-stack entry, taking the record type from its
 * arguments and sending back and detail clicks to the nav controller.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.UserRecordScreen

@Composable
fun AnimatedContentScope.UserRecordDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // If the arguments bundle or its "type" key is missing, the type falls back to "history".
    val type = backStackEntry.arguments?.getString("type") ?: "history"

    UserRecordScreen(
        type = type,
        onBackClick = { navController.popBackStack() },
        onDetailClick = { vodId -> navController.navigate("detail/$vodId") }
     )
}
