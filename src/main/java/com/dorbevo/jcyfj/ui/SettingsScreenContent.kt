/*
 * Renders the settings page body: a rounded group of four rows, then a logout button and a
 * delete-account button. It keeps no state of its own. Rows only flip the caller's dialog flags
 * (showNickDialog, showPwdDialog, showDeleteDialog) to true, so the caller must watch those flags
 * and show the dialogs. Row values come from uiState (cacheSize, versionName), except the
 * nickname, which is read from UserManager.userInfo and falls back to "未设置" when the info or the
 * name is null.
 */
package com.dorbevo.jcyfj.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.viewmodel.SettingsUiState
import com.dorbevo.jcyfj.viewmodel.SettingsViewModel

/** 设置页主体内容，paddingValues 为外层容器提供的内边距 */
@Composable
internal fun SettingsScreenContent(
    paddingValues: PaddingValues,
    /** 登出成功回调 */
    onLogoutSuccess: () -> Unit,
    viewModel: SettingsViewModel,
    context: Context,
    showNickDialog: MutableState<Boolean>,
    showPwdDialog: MutableState<Boolean>,
    uiState: State<SettingsUiState>,
    showDeleteDialog: MutableState<Boolean>
) {
    // The container's padding is applied first and the extra 16dp second, so the content is inset
    // by both on every side.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        // ========== 账号设置组 ==========
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = surfaceColor, shape = RoundedCornerShape(12.dp))
        ) {
            // 修改昵称（显示当前昵称）
            val currentName = UserManager.userInfo.value?.user_nick_name ?: "未设置"
            // Tapping only sets the flag; no dialog is drawn here.
            SettingsItem(
                title = "修改昵称",
                value = currentName,
                onClick = { showNickDialog.value = true }
            )
            // The dividers use darkBg, so they show as thin gaps against the surfaceColor group.
            Divider(color = darkBg, thickness = 1.dp)

            // 修改密码（无显示值）
            SettingsItem(
                title = "修改密码",
                onClick = { showPwdDialog.value = true }
            )
            // The cache size shown here changes only when the view model updates uiState.cacheSize
            // after clearCache.
            Divider(color = darkBg, thickness = 1.dp)

            // 清理缓存（显示缓存大小）
            SettingsItem(
                title = "清理缓存",
                value = uiState.value.cacheSize,
                onClick = { viewModel.clearCache(context) }
            )
            // The version row is disabled and has an empty onClick, so it only displays a value.
            Divider(color = darkBg, thickness = 1.dp)

            // 当前版本（显示版本号）
            SettingsItem(
                title = "当前版本",
                value = uiState.value.versionName,
                enabled = false,
                onClick = { }
            )
        }
        // The logout button below calls UserManager.logout() before onLogoutSuccess, so the
        // callback runs after logout() has returned.
        Spacer(Modifier.height(32.dp))

        // ========== 退出登录按钮 ==========
        Button(
            onClick = {
                UserManager.logout()
                onLogoutSuccess()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = surfaceColor)
        ) {
            // White text on the surfaceColor container.
            Text("退出登录", color = Color.White)
        }
        // The delete button below only sets showDeleteDialog; no deletion happens in this
        // composable.
        Spacer(Modifier.height(16.dp))

        // ========== 删除账号按钮（弹出确认对话框） ==========
        Button(
            onClick = { showDeleteDialog.value = true},
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0x33F44336))
        ) {
            // The container color 0x33F44336 is ARGB with alpha 0x33, about 20% opacity.
            Text("删除账号", color = Color.White)
        }
    }

}
