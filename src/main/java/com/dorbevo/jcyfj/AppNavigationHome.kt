package com.dorbevo.jcyfj

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorbevo.jcyfj.viewmodel.HomeViewModel

/** Content of the home destination: the main shell wired to the navigation routes. */
internal class AppNavigationHome(private val homeViewModel: HomeViewModel,
                                private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Builds one remembered navigation callback per route and passes them all to MainScreenShell.
     * The scope and back stack entry are never read, so every home entry gets the same wiring.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C118@4590L52,119@4680L35,120@4756L38,121@4833L50,122@4925L46,123@5008L34,124@5083L38,125@5154L98,128@5292L37,129@5369L35,116@4497L921:MainActivity.kt#jr6p9v")
        if (isTraceInProgress()) {
            traceEventStart(
                -226805323,
                changed,
                -1,
                "com.dorbevo.jcyfj.AppNavigation.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:116)"
            )
        }
        val viewModel = homeViewModel
        // Each remember group below has its own key. Starts and ends must stay paired and in this
        // order, or the composer matches a stored slot to the wrong callback.
        composer.startReplaceGroup(-505654869)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        // The callback closes over the controller, so it is rebuilt only when a different
        // NavHostController instance arrives. Otherwise the same lambda instance is reused across
        // recompositions.
        val invalid = composer.changedInstance(navController)
        val captured = navController
        var value = composer.rememberedValue()
        // Composer.Empty marks a slot never written, which is the case on the first composition of
        // this destination.
        if (invalid || value === Composer.Empty) {
            val controller = captured
            // The id becomes a path segment, e.g. 42 gives "detail/42". It must match the detail
            // route pattern registered in the graph.
            val onMovieClick = { movieId: Int ->
                controller.navigate("detail/$movieId")
            }
            composer.updateRememberedValue(onMovieClick)
            value = onMovieClick
        }
        // The cast holds because this group's slot is only ever written with this lambda.
        val onMovieClick = value as Function1<Int, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505652006)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid2 = composer.changedInstance(navController)
        val captured2 = navController
        var value2 = composer.rememberedValue()
        if (invalid2 || value2 === Composer.Empty) {
            val controller = captured2
            val onLoginClick = { controller.navigate("login") }
            composer.updateRememberedValue(onLoginClick)
            value2 = onLoginClick
        }
        val onLoginClick = value2 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505649571)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid3 = composer.changedInstance(navController)
        val captured3 = navController
        var value3 = composer.rememberedValue()
        if (invalid3 || value3 === Composer.Empty) {
            val controller = captured3
            val onSettingsClick = { controller.navigate("settings") }
            composer.updateRememberedValue(onSettingsClick)
            value3 = onSettingsClick
        }
        val onSettingsClick = value3 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505647095)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid4 = composer.changedInstance(navController)
        val captured4 = navController
        var value4 = composer.rememberedValue()
        if (invalid4 || value4 === Composer.Empty) {
            val controller = captured4
            // The type string is inserted as is, e.g. "movie" gives "record/movie". A value
            // containing a slash adds an extra path segment.
            val onRecordClick = { type: String -> controller.navigate("record/$type") }
            composer.updateRememberedValue(onRecordClick)
            value4 = onRecordClick
        }
        val onRecordClick = value4 as Function1<String, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505644155)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid5 = composer.changedInstance(navController)
        val captured5 = navController
        var value5 = composer.rememberedValue()
        if (invalid5 || value5 === Composer.Empty) {
            val controller = captured5
            val onSubscriptionClick = { controller.navigate("subscribe_manage") }
            composer.updateRememberedValue(onSubscriptionClick)
            value5 = onSubscriptionClick
        }
        val onSubscriptionClick = value5 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505641511)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid6 = composer.changedInstance(navController)
        val captured6 = navController
        var value6 = composer.rememberedValue()
        if (invalid6 || value6 === Composer.Empty) {
            val controller = captured6
            val onRankClick = { controller.navigate("rank") }
            composer.updateRememberedValue(onRankClick)
            value6 = onRankClick
        }
        val onRankClick = value6 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505639107)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid7 = composer.changedInstance(navController)
        val captured7 = navController
        var value7 = composer.rememberedValue()
        if (invalid7 || value7 === Composer.Empty) {
            val controller = captured7
            val onScheduleClick = { controller.navigate("schedule") }
            composer.updateRememberedValue(onScheduleClick)
            value7 = onScheduleClick
        }
        val onScheduleClick = value7 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505636775)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid8 = composer.changedInstance(navController)
        val captured8 = navController
        var value8 = composer.rememberedValue()
        if (invalid8 || value8 === Composer.Empty) {
            val controller = captured8
            // Same shape as the detail callback, e.g. topic 7 gives "topic_detail/7".
            val onTopicClick = { topicId: Int -> controller.navigate("topic_detail/$topicId") }
            composer.updateRememberedValue(onTopicClick)
            value8 = onTopicClick
        }
        val onTopicClick = value8 as Function1<Int, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505632420)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid9 = composer.changedInstance(navController)
        val captured9 = navController
        var value9 = composer.rememberedValue()
        if (invalid9 || value9 === Composer.Empty) {
            val controller = captured9
            // The feature tile opens the library route rather than a route of its own.
            val onFeatureClick = { controller.navigate("library") }
            composer.updateRememberedValue(onFeatureClick)
            value9 = onFeatureClick
        }
        val onFeatureClick = value9 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-505629958)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val invalid10 = composer.changedInstance(navController)
        val captured10 = navController
        var value10 = composer.rememberedValue()
        if (invalid10 || value10 === Composer.Empty) {
            val controller = captured10
            // The search tile only navigates; no query is carried in the route.
            val onSearchTileClick = { controller.navigate("search") }
            composer.updateRememberedValue(onSearchTileClick)
            value10 = onSearchTileClick
        }
        val onSearchTileClick = value10 as Function0<Unit>
        composer.endReplaceGroup()
        MainScreenShell(
            homeViewModel = viewModel,
            onNavigateToDetail = onMovieClick,
            onNavigateToLogin = onLoginClick,
            onNavigateToSettings = onSettingsClick,
            onNavigateToRecord = onRecordClick,
            onNavigateToSubscription = onSubscriptionClick,
            onNavigateToRank = onRankClick,
            onNavigateToSchedule = onScheduleClick,
            onNavigateToTopicDetail = onTopicClick,
            onNavigateToLibrary = onFeatureClick,
            onSearchTileClick = onSearchTileClick,
            composer,
            0,
            0
        )
        // Closes the trace section opened at the top under the same check, so the start and end
        // calls stay balanced.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
