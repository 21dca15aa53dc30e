package com.dorbevo.jcyfj.ui.play

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Shared composable contents (buttons and icons) used by the video player screen.
 */
object `ComposableSingletons$VideoPlayerContentKt` {
    /**
     * Only lambda_1 has a RowScope receiver, so it fits row content slots such as a button's.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = { VideoPlayerContentLambda1() }
    /**
     * Stored once as vals, so callers pass the same lambda instance on every recomposition.
     */
    internal val lambda_2: @Composable () -> Unit = { VideoPlayerContentLambda2() }
    internal val lambda_3: @Composable () -> Unit = { VideoPlayerContentLambda3() }
    internal val lambda_4: @Composable () -> Unit = { VideoPlayerContentLambda4() }
    internal val lambda_5: @Composable () -> Unit = { VideoPlayerContentLambda5() }
    internal val lambda_6: @Composable () -> Unit = { VideoPlayerContentLambda6() }
    internal val lambda_7: @Composable () -> Unit = { VideoPlayerContentLambda7() }
    internal val lambda_8: @Composable () -> Unit = { VideoPlayerContentLambda8() }
}
