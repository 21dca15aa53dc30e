/*
 * Exposes the two update-dialog labels as RowScope content lambdas, which UpdateDialog passes
 * straight into its Button and TextButton content slots.
 */
package com.dorbevo.jcyfj.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Contents of the dialog's two buttons. */
internal val laterButtonContent: @Composable RowScope.() -> Unit = UpdateDialogLaterLabel

internal val updateNowButtonContent: @Composable RowScope.() -> Unit = UpdateDialogUpdateNowLabel
