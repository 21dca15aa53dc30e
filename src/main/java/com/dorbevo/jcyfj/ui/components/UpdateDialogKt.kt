package com.dorbevo.jcyfj.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Backticks are required because hyphens are not legal in plain Kotlin identifiers.
 */
internal val `lambda-1`: @Composable RowScope.() -> Unit = UpdateDialogLambda1

internal val `lambda-2`: @Composable RowScope.() -> Unit = UpdateDialogLambda2
