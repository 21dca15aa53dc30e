/*
 * Backs the settings screen: it reads the app version and cache size, clears the cache, and
 * changes the nickname, password or account through ApiClient.apiService, keeping the user in
 * UserManager in step. Every method writes into one SettingsUiState held in a MutableStateFlow and
 * exposed read-only as uiState. Cache clearing and network calls run in viewModelScope coroutines,
 * which set isLoading to true first and back to false when they finish, leaving a success or error
 * message. Messages stay in the state until clearMessages is called.
 */
package com.dorbevo.jcyfj.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient
import com.dorbevo.jcyfj.utils.CacheUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {

    /**
     * Each update copies the whole state, so fields not named in a copy keep their earlier values.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * 初始化数据：获取版本号和计算缓存大小
     */
    fun initData(context: Context) {
        // The version lookup catches its own exception, so the cache size is still computed if the
        // package info cannot be read.
        viewModelScope.launch {
            // 1. 获取版本号
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // For example, a versionName of 1.2.0 is shown as v1.2.0.
                val version = "v${packageInfo.versionName}"
                _uiState.value = _uiState.value.copy(versionName = version)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 2. 计算缓存
            val size = CacheUtils.getTotalCacheSize(context)
            _uiState.value = _uiState.value.copy(cacheSize = size)
        }
    }

    /**
     * 清理缓存
     */
    fun clearCache(context: Context) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            CacheUtils.clearAllCache(context)
            // The size is read again after clearing rather than assumed to be zero.
            val newSize = CacheUtils.getTotalCacheSize(context)
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                cacheSize = newSize,
                successMessage = "缓存清理完成"
            )
        }
    }

    /**
     * 修改昵称
     */
    fun updateNickname(newNick: String) {
        // A blank nickname or a missing user returns silently, with no error message set.
        if (newNick.isBlank()) return
        val currentUser = UserManager.userInfo.value ?: return

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                val res = ApiClient.apiService.updateInfo(
                    userId = currentUser.user_id,
                    type = 1,
                    newNickName = newNick
                )
                if (res.code == 200) {
                    // 更新本地 UserManager
                    val updatedUser = currentUser.copy(user_nick_name = newNick)
                    // Storing the updated copy through UserManager.login lets anything observing
                    // UserManager.userInfo see the new nickname.
                    UserManager.login(updatedUser)
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        successMessage = "昵称修改成功"
                    )
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = res.msg)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message)
            }
        }
    }

    /**
     * 修改密码
     */
    fun updatePassword(oldPwd: String, newPwd: String) {
        // The length check runs before the user check, so a password of 5 characters such as 12345
        // is rejected with a message even when nobody is logged in.
        if (oldPwd.length < 6 || newPwd.length < 6) {
            _uiState.value = _uiState.value.copy(errorMessage = "密码长度至少6位")
            return
        }
        val userId = UserManager.userInfo.value?.user_id ?: return

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                val res = ApiClient.apiService.updateInfo(
                    userId = userId,
                    type = 2,
                    oldPwd = oldPwd,
                    newPwd = newPwd
                )
                if (res.code == 200) {
                    // 密码修改成功，强制退出登录
                    UserManager.logout()
                    // isLoggedOut tells the screen to leave the settings page after a successful
                    // password change.
                    _uiState.value = _uiState.value.copy(isLoading = false, isLoggedOut = true)
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = res.msg ?: "修改失败"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message)
            }
        }
    }

    /**
     * 注销账号
     */
    fun deleteAccount(password: String) {
        // The user check comes before the blank check, so with no user a blank password produces
        // no message.
        val userId = UserManager.userInfo.value?.user_id ?: return

        // 密码为空白时直接拦截
        if (password.isBlank()) {
            _uiState.value =
                _uiState.value.copy(errorMessage = "请输入密码")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                val res = ApiClient.apiService.deleteAccount(userId, password)
                if (res.code == 200) {
                    UserManager.logout()
                    _uiState.value = _uiState.value.copy(isLoading = false, isLoggedOut = true)
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = res.msg)
                }
            } catch (e: Exception) {
                // Any exception here shows a fixed network error text instead of the exception
                // message.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "网络错误")
            }
        }
    }

    /**
     * Only the two messages are reset; isLoading and isLoggedOut keep their values.
     */
    fun clearMessages() {
        _uiState.value = _uiState.value.copy(errorMessage = null, successMessage = null)
    }
}
