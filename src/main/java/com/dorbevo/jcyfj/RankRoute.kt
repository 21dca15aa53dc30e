package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.RankScreen

/** Content of the rank destination. */
internal class RankRoute(
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Wires back and detail navigation into RankScreen. No argument is taken from the back stack
     * entry.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(
            composer,
            "C215@8625L32,216@8688L52,214@8588L166:MainActivity.kt#jr6p9v"
        )
        if (isTraceInProgress()) {
            traceEventStart(
                -99001742,
                changed,
                -1,
                "com.dorbevo.jcyfj.AppNavigation.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:214)"
            )
        }
        // Both groups below hold one callback each under distinct keys. Reordering or unpairing
        // them would mismatch the stored slots.
        composer.startReplaceGroup(-505525769)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        // The lambda is replaced only when the controller instance changes, so RankScreen sees a
        // stable callback otherwise.
        val invalid = composer.changedInstance(navController)
        val captured = navController
        var value = composer.rememberedValue()
        if (invalid || value === Composer.Empty) {
            val navController = captured
            // Returns to the previous destination. The Boolean result of the pop is ignored.
            val onBack: () -> Unit = { navController.popBackStack() }
            composer.updateRememberedValue(onBack)
            value = onBack
        }
        val onBack = value as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505523733)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid2 = composer.changedInstance(navController)
        val captured2 = navController
        var value2 = composer.rememberedValue()
        if (invalid2 || value2 === Composer.Empty) {
            val navController = captured2
            // Opens detail above the rank list, e.g. movie 5 gives "detail/5". The path must match
            // the registered detail route.
            val onNavigateToDetail = { movieId: Int -> navController.navigate("detail/$movieId") }
            composer.updateRememberedValue(onNavigateToDetail)
            value2 = onNavigateToDetail
        }
        val onNavigateToDetail = value2 as Function1<Int, Unit>
        composer.endReplaceGroup()
        RankScreen(
            onBack = onBack,
            onNavigateToDetail = onNavigateToDetail,
            rankViewModel = null,
            composer,
            0,
            4
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
