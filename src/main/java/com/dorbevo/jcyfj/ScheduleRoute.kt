package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.ScheduleScreen

/** Content of the schedule destination. */
internal class ScheduleRoute(
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Wires back and detail navigation into ScheduleScreen. No argument is taken from the back
     * stack entry.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(
            composer,
            "C225@8913L32,226@8976L52,224@8872L170:MainActivity.kt#jr6p9v"
        )
        if (isTraceInProgress()) {
            traceEventStart(
                -64177805,
                changed,
                -1,
                "com.dorbevo.jcyfj.AppNavigation.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:224)"
            )
        }
        // Each callback sits in its own keyed group. The start and end calls must stay paired so
        // each remembered slot lines up with its callback.
        composer.startReplaceGroup(-505516553)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        // A different NavHostController instance forces a new lambda. Otherwise the stored one is
        // reused on every recomposition.
        val invalid = composer.changedInstance(navController)
        val captured = navController
        var value = composer.rememberedValue()
        if (invalid || value === Composer.Empty) {
            val navController = captured
            // Pops the schedule entry. Whether anything was popped is ignored.
            val onBack: () -> Unit = { navController.popBackStack() }
            composer.updateRememberedValue(onBack)
            value = onBack
        }
        val onBack = value as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505514517)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid2 = composer.changedInstance(navController)
        val captured2 = navController
        var value2 = composer.rememberedValue()
        if (invalid2 || value2 === Composer.Empty) {
            val navController = captured2
            // Pushes detail over the schedule, e.g. movie 12 gives "detail/12". Back from detail
            // returns to the schedule.
            val onNavigateToDetail = { movieId: Int -> navController.navigate("detail/$movieId") }
            composer.updateRememberedValue(onNavigateToDetail)
            value2 = onNavigateToDetail
        }
        val onNavigateToDetail = value2 as Function1<Int, Unit>
        composer.endReplaceGroup()
        ScheduleScreen(
            onBack = onBack,
            onNavigateToDetail = onNavigateToDetail,
            scheduleViewModel = null,
            composer,
            0,
            4
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
