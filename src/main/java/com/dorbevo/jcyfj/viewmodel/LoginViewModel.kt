/*
 * Checks the entered credentials locally, then calls either login or register on
 * ApiClient.apiService depending on isLoginMode. Every outcome is published as a copied
 * LoginUiState on one StateFlow. A successful login passes res.data to UserManager and sets
 * loginSuccess. A successful registration switches back to login mode with a success message.
 * toggleMode and clearMessage only reset fields of the same state.
 */
package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    /**
     * Changed only inside this class; observers get the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun toggleMode() {
        // Both messages are cleared so an error from the other mode is not shown after switching.
        _uiState.value = _uiState.value.copy(isLoginMode = !_uiState.value.isLoginMode, errorMsg = null, successMsg = null)
    }

    fun clearMessage() {
        _uiState.value = _uiState.value.copy(errorMsg = null, successMsg = null)
    }

    fun submit(username: String, pass: String) {
        // A failed check sets errorMsg and returns before any coroutine starts, so isLoading never
        // turns on.
        if (username.isBlank() || pass.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMsg = "账号或密码不能为空")
            return
        }
        // Runs after the blank check, so a five-character password gets this message.
        if (pass.length < 6) {
            _uiState.value = _uiState.value.copy(errorMsg = "密码不能少于6位")
            return
        }

        viewModelScope.launch {
            // Clears only errorMsg, so an earlier successMsg stays visible during the request.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMsg = null)
            try {
                if (_uiState.value.isLoginMode) {
                    val res = ApiClient.apiService.login(username, pass)
                    // Needs a 200 code and non-null data; a 200 code without data goes to the
                    // error branch.
                    if (res.code == 200 && res.data != null) {
                        UserManager.login(res.data)
                        _uiState.value = _uiState.value.copy(isLoading = false, loginSuccess = true)
                    } else {
                        _uiState.value = _uiState.value.copy(isLoading = false, errorMsg = res.msg ?: "登录失败")
                    }
                } else {
                    val res = ApiClient.apiService.register(username, pass)
                    // Registration checks only the code and does not touch UserManager.
                    if (res.code == 200) {
                        _uiState.value = _uiState.value.copy(isLoading = false, isLoginMode = true, successMsg = "注册成功，请登录！")
                    } else {
                        _uiState.value = _uiState.value.copy(isLoading = false, errorMsg = res.msg ?: "注册失败")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any thrown exception ends loading and shows one generic message.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMsg = "网络请求失败")
            }
        }
    }
}
