/*
 * Shows the settings page as a Scaffold with a top bar and a snackbar host. Its body is delegated
 * to SettingsScreenContent, which receives the view model, the collected state and three dialog
 * flags. Each flag drives one InputDialog composed after the Scaffold. Confirming a dialog hands
 * the entered strings, in label order, to the matching view model call. Three effects run
 * alongside: a one-time initData, leaving the page when the state reports the user logged out, and
 * showing any error or success message as a snackbar before clearing it.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.viewmodel.SettingsViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onSwitchAccount: () -> Unit,
    viewModel: SettingsViewModel = viewModel()
) {
    // Read here so it can be passed both to initData and down to the content.
    val context = LocalContext.current
    val uiState = viewModel.uiState.collectAsState()
    // These MutableState holders are shared between the content, which receives them, and
    // InputDialog, which sets them back to false on close.
    val showNickDialog = remember { mutableStateOf(false) }
    val showPwdDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val snackBarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so initData runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.initData(context) }
    // 修改密码或注销完成后用户已退出，离开设置页
    LaunchedEffect(uiState.value.isLoggedOut) {
        if (uiState.value.isLoggedOut) onSwitchAccount()
    }
    // Error wins when both messages are set. showSnackbar suspends until the snackbar leaves, so
    // clearMessages runs afterwards. A new message meanwhile changes a key and restarts the
    // effect, cancelling the current snackbar.
    LaunchedEffect(uiState.value.errorMessage, uiState.value.successMessage) {
        (uiState.value.errorMessage ?: uiState.value.successMessage)?.let {
            snackBarHostState.showSnackbar(it)
            viewModel.clearMessages()
        }
    }

    // The content gets onSwitchAccount as onLogoutSuccess, the same callback the isLoggedOut
    // effect uses.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("设置", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        containerColor = darkBg
    ) { paddingValues ->
        SettingsScreenContent(
            paddingValues = paddingValues,
            onLogoutSuccess = onSwitchAccount,
            viewModel = viewModel,
            context = context,
            showNickDialog = showNickDialog,
            showPwdDialog = showPwdDialog,
            uiState = uiState,
            showDeleteDialog = showDeleteDialog
        )
    }

    // One field, so it[0] is the new nickname.
    InputDialog(showNickDialog, "修改昵称", listOf("新昵称")) { viewModel.updateNickname(it[0]) }
    // Both fields are masked. it[0] is the old password and it[1] the new one, matching the label
    // order.
    InputDialog(showPwdDialog, "修改密码", listOf("原密码", "新密码"), password = true) {
        viewModel.updatePassword(it[0], it[1])
    }
    // One masked field whose text is passed to deleteAccount as the confirming password.
    InputDialog(showDeleteDialog, "删除账号", listOf("请输入密码确认"), password = true) {
        viewModel.deleteAccount(it[0])
    }
}

/** 设置项：标题 + 右侧取值，enabled 为 false 时不可点击且不显示箭头 */
@Composable
internal fun SettingsItem(
    title: String,
    value: String? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // With enabled false, clickable ignores taps and shows no ripple, and the arrow is left out
    // below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
        value?.let { Text(it, color = TextGray, fontSize = 13.sp) }
        if (enabled) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = TextGray)
    }
}

/** 一个或多个输入框的对话框；确定时按 labels 的顺序交出输入并关闭 */
@Composable
private fun InputDialog(
    show: MutableState<Boolean>,
    title: String,
    labels: List<String>,
    password: Boolean = false,
    onConfirm: (List<String>) -> Unit
) {
    // When hidden, nothing below is composed, so the remembered inputs leave composition with the
    // dialog.
    if (!show.value) return
    // The inputs are remembered only while the dialog shows, so it reopens empty.
    val inputs = remember { mutableStateListOf(*Array(labels.size) { "" }) }
    // A tap outside or a back press only hides the dialog; onConfirm is not called.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(title) },
        text = {
            Column {
                // One field per label, each bound to the input at the same index.
                labels.forEachIndexed { i, label ->
                    OutlinedTextField(
                        value = inputs[i],
                        onValueChange = { inputs[i] = it },
                        label = { Text(label) },
                        singleLine = true,
                        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                show.value = false
                onConfirm(inputs.toList())
            }) { Text("确定") }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("取消") } }
    )
}
