package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.SubscriptionManageScreen

/** Content of the subscription management destination. */
internal class SubscriptionManageRoute(
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Wires back and detail navigation into SubscriptionManageScreen. The back stack entry carries
     * nothing this screen reads.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(
            composer,
            "C207@8371L32,208@8434L52,206@8320L180:MainActivity.kt#jr6p9v"
        )
        if (isTraceInProgress()) {
            traceEventStart(
                -133825679,
                changed,
                -1,
                "com.dorbevo.jcyfj.AppNavigation.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:206)"
            )
        }
        // The two remember groups keep separate keys and must stay paired, so each callback keeps
        // its own slot.
        composer.startReplaceGroup(-505533897)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        // Rebuilding only on a new controller instance keeps the callback identical across
        // recompositions.
        val invalid = composer.changedInstance(navController)
        val captured = navController
        var value = composer.rememberedValue()
        if (invalid || value === Composer.Empty) {
            val navController = captured
            // Pops this screen off the stack. The Boolean result is ignored.
            val onBack: () -> Unit = { navController.popBackStack() }
            composer.updateRememberedValue(onBack)
            value = onBack
        }
        val onBack = value as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505531861)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid2 = composer.changedInstance(navController)
        val captured2 = navController
        var value2 = composer.rememberedValue()
        if (invalid2 || value2 === Composer.Empty) {
            val navController = captured2
            // Pushes detail on top of this screen, e.g. movie 42 gives "detail/42", so going back
            // from detail returns here.
            val onNavigateToDetail = { movieId: Int -> navController.navigate("detail/$movieId") }
            composer.updateRememberedValue(onNavigateToDetail)
            value2 = onNavigateToDetail
        }
        val onNavigateToDetail = value2 as Function1<Int, Unit>
        composer.endReplaceGroup()
        SubscriptionManageScreen(
            onBack = onBack,
            onNavigateToDetail = onNavigateToDetail,
            composer,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
