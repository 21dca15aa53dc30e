/*
 * Keeps the current user in memory as two StateFlows and mirrors it as JSON in private
 * SharedPreferences. init must run first: before it, login and logout only update the flows and
 * nothing is saved.
 */
package com.dorbevo.jcyfj.model

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object UserManager {
    private var prefs: SharedPreferences? = null

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = _userInfo.asStateFlow()

    private val gson = Gson()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("jcyfj_user_prefs", Context.MODE_PRIVATE)
        val savedJson = prefs?.getString("user_info_json", null)
        // A missing or empty key leaves the initial logged-out state in place.
        if (!savedJson.isNullOrEmpty()) {
            try {
                val user = gson.fromJson(savedJson, UserInfo::class.java)
                _userInfo.value = user
                _isLoggedIn.value = true
            } catch (e: Exception) {
                e.printStackTrace()
                // Unparseable JSON is cleared so the next start does not fail the same way.
                logout()
            }
        }
    }

    fun login(info: UserInfo) {
        _userInfo.value = info
        _isLoggedIn.value = true
        // persist
        val json = gson.toJson(info)
        // apply writes asynchronously, while the flows already hold the new user.
        prefs?.edit()?.putString("user_info_json", json)?.apply()
    }

    fun logout() {
        _userInfo.value = null
        _isLoggedIn.value = false
        prefs?.edit()?.remove("user_info_json")?.apply()
    }
}
