/*
 * Keeps recent search keywords in memory as a StateFlow for the UI and mirrors them to
 * SharedPreferences as one JSON string. init must run first, because until prefs is set every save
 * is skipped while the flow still changes. Adding moves a keyword to the front without duplicates
 * and caps the list at 20. Deleting and clearing update the flow and storage together.
 */
package com.dorbevo.jcyfj.model

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 搜索历史记录单例管理器
 * 自带 SharedPreferences 本地缓存，支持自动去重、倒序排列及持久化
 */
object SearchHistoryManager {
    private const val PREF_NAME = "jcyfj_search_history"
    private const val KEY_HISTORY = "history_list"

    private var prefs: SharedPreferences? = null
    private val gson = Gson()

    // 供 UI 层订阅的内部响应流
    private val _historyList = MutableStateFlow<List<String>>(emptyList())
    val historyList: StateFlow<List<String>> = _historyList.asStateFlow()

    /**
     * 初始化 Manager 并加载本地缓存
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        loadFromLocal()
    }

    /**
     * 从本地读取历史缓存 JSON
     */
    private fun loadFromLocal() {
        val json = prefs?.getString(KEY_HISTORY, null)
        // A missing or empty stored entry leaves the current list as it is.
        if (json.isNullOrEmpty()) return
        try {
            val type = object : TypeToken<List<String>>() {}.type
            val list: List<String> = gson.fromJson(json, type)
            _historyList.value = list
        } catch (e: Exception) {
            // Malformed JSON is only logged, and the list keeps its previous value.
            e.printStackTrace()
        }
    }

    /**
     * 增：接收用户确认执行搜索的关键词
     */
    fun addHistory(keyword: String) {
        if (keyword.isBlank()) return

        val list = _historyList.value.toMutableList()
        // 移除后再重新头插，实现“置顶且去重”
        list.removeAll { it == keyword }
        list.add(0, keyword)

        // 最多保留最新的 20 条历史
        if (list.size > 20) {
            // Each add grows the list by at most one, so one removal is enough: 20 entries plus a
            // new keyword make 21, and the oldest is dropped.
            list.removeLast()
        }

        _historyList.value = list
        saveToLocal(list)
    }

    /**
     * 删：删除特定单条历史记录
     */
    fun deleteHistory(keyword: String) {
        val list = _historyList.value.toMutableList()
        list.remove(keyword)
        _historyList.value = list
        saveToLocal(list)
    }

    /**
     * 删：一键清空所有搜索历史
     */
    fun clearAll() {
        _historyList.value = emptyList()
        prefs?.edit()?.remove(KEY_HISTORY)?.apply()
    }

    private fun saveToLocal(list: List<String>) {
        val jsonStr = gson.toJson(list)
        prefs?.edit()?.putString(KEY_HISTORY, jsonStr)?.apply()
    }
}
