/*
 * Shows the login screen and leaves it by popping the back stack on both back and success, so a
 * successful login returns to whichever screen opened it.
 */
package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.LoginScreen

internal class LoginDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        LoginScreen(
            onBack = { navController.popBackStack() },
            onSuccess = { navController.popBackStack() }
        )
    }
}
