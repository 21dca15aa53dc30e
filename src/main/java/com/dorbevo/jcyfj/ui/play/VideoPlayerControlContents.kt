package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Shared composable contents (buttons and icons) used by the video player screen.
 */
object VideoPlayerControlContents {
    /**
     * Only retryLabel has a RowScope receiver, so it fits row content slots such as a button's.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = { VideoPlayerRetryLabel() }
    /**
     * Stored once as vals, so callers pass the same lambda instance on every recomposition.
     */
    internal val backIcon: @Composable () -> Unit = { VideoPlayerBackIcon() }
    internal val errorBackIcon: @Composable () -> Unit = { VideoPlayerErrorBackIcon() }
    internal val pipIcon: @Composable () -> Unit = { VideoPlayerPipIcon() }
    internal val speedMenuIcon: @Composable () -> Unit = { VideoPlayerSpeedMenuIcon() }
    internal val rewindIcon: @Composable () -> Unit = { VideoPlayerRewindIcon() }
    internal val forwardIcon: @Composable () -> Unit = { VideoPlayerForwardIcon() }
    internal val closeAdIcon: @Composable () -> Unit = { VideoPlayerCloseAdIcon() }
}
