/*
 * Draws the app-update prompt for an AppUpdateInfo and reports the user's choice through onDismiss
 * and onUpdate. The caller owns the download: it passes isDownloading and progress in. This dialog
 * only switches between the buttons and the progress bar to match those values.
 */
package com.dorbevo.jcyfj.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevo.jcyfj.model.AppUpdateInfo
import com.dorbevo.jcyfj.ui.TextGray
import com.dorbevo.jcyfj.ui.accentColor
import com.dorbevo.jcyfj.ui.surfaceColor

/**
 * Shows the new version and its notes. A forced update offers no way to dismiss it; while
 * downloading, the buttons give way to the progress bar.
 */
@Composable
fun UpdateDialog(
    info: AppUpdateInfo,
    isDownloading: Boolean,
    progress: Float,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit
) {
    // Taps outside the dialog and the back key arrive here. For a forced update they are ignored,
    // so only the caller can close the dialog.
    AlertDialog(
        onDismissRequest = { if (!info.isForce) onDismiss() },
        containerColor = surfaceColor,
        title = { Text("发现新版本 ${info.versionName}", color = Color.White, fontSize = 18.sp) },
        text = {
            Column {
                // Release notes that are null show as empty text.
                Text(info.releaseNotes ?: "", color = TextGray, fontSize = 14.sp)
                if (isDownloading) {
                    Spacer(Modifier.height(16.dp))
                    LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth(), color = accentColor)
                    // progress is a fraction from 0 to 1. For example, 0.425 shows as 42% because
                    // toInt truncates.
                    Text("下载中 ${(progress * 100).toInt()}%", color = TextGray, fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            if (!isDownloading) {
                // The update button is hidden while downloading, so this dialog cannot call
                // onUpdate a second time during a download.
                Button(onClick = onUpdate, colors = ButtonDefaults.buttonColors(containerColor = accentColor), content = updateNowButtonContent)
            }
        },
        dismissButton = {
            if (!info.isForce && !isDownloading) {
                TextButton(onClick = onDismiss, content = laterButtonContent)
            }
        }
    )
}
