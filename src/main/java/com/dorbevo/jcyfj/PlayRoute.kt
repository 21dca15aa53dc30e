package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.ui.play.PlayScreen

/** Content of the play destination; reads the video, source and episode from the route arguments. */
internal class PlayRoute(
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Shows PlayScreen for the video, source and episode indexes carried in the back stack entry.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C200@8173L32,196@8025L194:MainActivity.kt#jr6p9v")
        if (isTraceInProgress()) {
            traceEventStart(
                -168649616,
                changed,
                -1,
                "com.dorbevo.jcyfj.AppNavigation.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:192)"
            )
        }
        // A null arguments bundle and a missing key both yield 0, so an entry without arguments
        // opens video 0 at source 0, episode 0.
        val vodId = backStackEntry.arguments?.getInt("vodId") ?: 0
        val sourceIdx = backStackEntry.arguments?.getInt("sourceIdx") ?: 0
        val episodeIdx = backStackEntry.arguments?.getInt("episodeIdx") ?: 0
        composer.startReplaceGroup(-505540233)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid = composer.changedInstance(navController)
        val captured = navController
        var value = composer.rememberedValue()
        // Rebuilt only for a new controller instance, keeping onBack identical across
        // recompositions.
        if (invalid || value === Composer.Empty) {
            val navController = captured
            // Leaves the player by popping this entry. The Boolean result is ignored.
            val onBack: () -> Unit = { navController.popBackStack() }
            composer.updateRememberedValue(onBack)
            value = onBack
        }
        val onBack = value as Function0<Unit>
        composer.endReplaceGroup()
        PlayScreen(
            vodId = vodId,
            sourceIdx = sourceIdx,
            episodeIdx = episodeIdx,
            onBack = onBack,
            playViewModel = null,
            composer,
            0,
            0x10
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
