/*
 * Renders the settings screen, where back and account switching both just pop the current entry,
 * so switching accounts pushes no new screen.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.SettingsScreen

internal class SettingsDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        SettingsScreen(
            onBack = { navController.popBackStack() },
            onSwitchAccount = { navController.popBackStack() }
        )
    }
}
