/*
 * Immutable login screen state: loading flag, current mode, messages, and success flag.
 */
package com.dorbevo.jcyfj.viewmodel

data class LoginUiState(
    val isLoading: Boolean = false,
    val isLoginMode: Boolean = true,
    val errorMsg: String? = null,
    val successMsg: String? = null,
    val loginSuccess: Boolean = false
)
