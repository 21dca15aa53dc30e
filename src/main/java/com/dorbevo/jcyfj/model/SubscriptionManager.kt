/*
 * Holds subscribed shows as a StateFlow list backed by one JSON string in SharedPreferences, with
 * one entry per vodId and the newest first. init loads the stored list. After that, every add,
 * update or removal writes the whole list back and republishes it through saveToLocal. Lookups
 * read only the in-memory flow, so before init they see an empty list.
 */
package com.dorbevo.jcyfj.model

import android.content.Context
import android.content.SharedPreferences
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 追番订阅管理器 (SharedPreferences 本地存储)
 */
object SubscriptionManager {
    private const val PREF_NAME = "jcyfj_subscriptions"
    private const val KEY_DATA = "sub_list"

    private var prefs: SharedPreferences? = null
    private val gson = Gson()

    // 提供全局统一响应流
    private val _subscriptions = MutableStateFlow<List<SubscriptionItem>>(emptyList())
    val subscriptions: StateFlow<List<SubscriptionItem>> = _subscriptions.asStateFlow()

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        loadFromLocal()
    }

    private fun loadFromLocal() {
        val json = prefs?.getString(KEY_DATA, null)
        // With no stored entry the list stays empty; a JSON parse error below is logged and also
        // leaves it unchanged.
        if (json.isNullOrEmpty()) return
        try {
            val type = object : TypeToken<List<SubscriptionItem>>() {}.type
            val list: List<SubscriptionItem> = gson.fromJson(json, type)
            _subscriptions.value = list
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveToLocal(list: List<SubscriptionItem>) {
        val json = gson.toJson(list)
        prefs?.edit()?.putString(KEY_DATA, json)?.apply()
        _subscriptions.value = list
    }

    fun addOrUpdate(item: SubscriptionItem) {
        val list = _subscriptions.value.toMutableList()
        // Dropping any entry with the same vodId first turns this into an update that moves the
        // show to the front.
        list.removeAll { it.vodId == item.vodId }
        list.add(0, item) // 最新加入的排列在前面
        saveToLocal(list)
    }

    /**
     * Cancels the unique work named reminder_ plus the id, for example reminder_42, even when no
     * matching subscription existed.
     */
    fun remove(vodId: Int, context: Context) {
        val list = _subscriptions.value.toMutableList()
        list.removeAll { it.vodId == vodId }
        saveToLocal(list)

        // 取消对应的 WorkManager 唯一提醒任务
        WorkManager.getInstance(context).cancelUniqueWork("reminder_$vodId")
    }

    fun isSubscribed(vodId: Int): Boolean {
        return _subscriptions.value.any { it.vodId == vodId }
    }

    fun getSubscription(vodId: Int): SubscriptionItem? {
        return _subscriptions.value.find { it.vodId == vodId }
    }
}
