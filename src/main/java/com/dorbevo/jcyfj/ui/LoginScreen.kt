/*
 * Serves as both the login and the registration form, choosing the title, button text and switch
 * link from uiState.isLoginMode. The typed account and password live in local remembered state,
 * not in the view model. They reach it only as arguments to submit. Editing either field calls
 * clearMessage, and toggleMode leaves the typed text as it is. When the view model reports
 * loginSuccess, an effect hands control to onSuccess, and the caller decides where to go.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevo.jcyfj.viewmodel.LoginViewModel

@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onSuccess: () -> Unit,
    model: LoginViewModel = viewModel()
) {
    // Delegated with by, so each uiState use below reads the latest collected value.
    val uiState by model.uiState.collectAsState()
    // Plain remember, so the typed text is lost if this composition is torn down and rebuilt, for
    // example when the activity is recreated.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // 登录成功后交给调用方关闭页面
    LaunchedEffect(uiState.loginSuccess) {
        // The effect restarts only when loginSuccess changes, so onSuccess runs once per
        // false-to-true change, or on first composition if the flag is already true.
        if (uiState.loginSuccess) onSuccess()
    }

    // One colour set shared by both fields, with the accent border on focus and grey otherwise.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedBorderColor = accentColor,
        unfocusedBorderColor = TextGray
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .padding(24.dp)
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        Spacer(Modifier.height(32.dp))
        Text(
            if (uiState.isLoginMode) "账号登录" else "注册账号",
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(32.dp))

        // Editing either field clears the previous note.
        OutlinedTextField(
            value = username,
            onValueChange = { username = it; model.clearMessage() },
            label = { Text("账号") },
            singleLine = true,
            colors = fieldColors,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it; model.clearMessage() },
            label = { Text("密码") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            colors = fieldColors,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))

        // Both notes can show at once if both are set, with the red error note above the success
        // note.
        uiState.errorMsg?.let { Text(it, color = Color(0xFFF44336), fontSize = 13.sp) }
        uiState.successMsg?.let { Text(it, color = accentColor, fontSize = 13.sp) }
        Spacer(Modifier.height(24.dp))

        // The button is disabled while isLoading is true, so a request in flight cannot be sent
        // again. The raw, untrimmed field text is passed as typed.
        Button(
            onClick = { model.submit(username, password) },
            enabled = !uiState.isLoading,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accentColor)
        ) {
            // The spinner replaces the label for as long as loading lasts.
            if (uiState.isLoading) {
                CircularProgressIndicator(color = Color.White, modifier = Modifier.size(20.dp))
            } else {
                Text(if (uiState.isLoginMode) "登录" else "注册", color = Color.White, fontSize = 16.sp)
            }
        }
        // Switching mode keeps the typed account and password, because they are held here rather
        // than in the view model.
        TextButton(
            onClick = { model.toggleMode() },
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            Text(if (uiState.isLoginMode) "没有账号？立即注册" else "已有账号？去登录", color = TextGray)
        }
    }
}
