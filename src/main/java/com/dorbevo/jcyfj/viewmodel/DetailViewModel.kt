/*
 * Holds the detail-screen state for one title in a single StateFlow, and every change replaces it
 * with a copy. loadDetail fetches the detail and then starts separate coroutines for related
 * titles, the favorite flag and the cloud history sync. It reads the subscription flag from
 * SubscriptionManager. currentVodId is set by loadDetail and read by every later favorite, history
 * and reminder call, so loadDetail must run first. Picking an episode updates the state, triggers
 * navigation and uploads progress. A reminder enqueues one delayed WorkManager job per title and
 * records a SubscriptionItem.
 */
package com.dorbevo.jcyfj.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dorbevo.jcyfj.model.SubscriptionItem
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient
import com.dorbevo.jcyfj.worker.ReminderWorker
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailViewModel : ViewModel() {

    /**
     * Each update copies the current value and changes only the named fields, so fields written by
     * the other coroutines survive.
     */
    private val _uiState = MutableStateFlow(DetailUiState())
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()

    /**
     * Stays 0 until loadDetail runs, so favorite, history or reminder calls made earlier use id 0.
     */
    private var currentVodId: Int = 0

    /**
     * 加载详情数据
     */
    fun loadDetail(id: Int) {
        // Set before the launch so the coroutines started below, including checkFavState and
        // syncHistoryFromCloud, read the new id.
        currentVodId = id

        viewModelScope.launch {
            // Clears any earlier error so a retry does not keep showing the old message while
            // loading.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            try {
                val res = ApiClient.apiService.getVodDetail(id)
                if (res.code == 200 && res.data != null) {
                    val d = res.data
                    // Source index 0 and episode -1 mean nothing is marked as watched until
                    // syncHistoryFromCloud finds a record.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        info = d.base_info,
                        playSources = d.play_list ?: emptyList(),
                        currentSourceIndex = 0,
                        watchedEpisodeIndex = -1 // 初始化为-1
                    )

                    // 连带加载同类推荐
                    d.base_info?.type_id?.let { loadRelatedMovies(it) }

                    // 查收藏状态
                    checkFavState()

                    // 查订阅状态
                    val isSub = SubscriptionManager.isSubscribed(id)
                    // Read from local SubscriptionManager data rather than from the detail
                    // response.
                    _uiState.value = _uiState.value.copy(isSubscribed = isSub)

                    // 请求历史，自动对齐↑UI
                    syncHistoryFromCloud()
                } else {
                    // A non-200 code and a missing data body both end here with the same message.
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "数据为空")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If the exception has no message, errorMessage becomes null and only the loading
                // flag changes.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message)
            }
        }
    }

    /**
     * Runs in its own coroutine, so the detail state is already shown while this request is
     * pending. A non-200 code or a failure leaves relatedMovies unchanged.
     */
    private fun loadRelatedMovies(typeId: Int) {
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.getRelatedMovies(typeId)
                if (res.code == 200) {
                    _uiState.value = _uiState.value.copy(relatedMovies = res.data ?: emptyList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 清除 Toast 消息
     */
    fun clearToast() {
        _uiState.value = _uiState.value.copy(toastMessage = null)
    }

    // 收藏 / 订阅

    private fun checkFavState() {
        // When no user is logged in, no request is made and isFav keeps its default.
        val userId = UserManager.userInfo.value?.user_id ?: return
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.checkFav(userId, currentVodId)
                if (res.code == 200) {
                    _uiState.value = _uiState.value.copy(isFav = res.is_fav)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * After a successful response the local isFav is negated; the response body is not read for
     * the new value.
     */
    fun toggleFav() {
        val userId = UserManager.userInfo.value?.user_id ?: run {
            _uiState.value = _uiState.value.copy(toastMessage = "请先登录")
            return
        }
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.toggleFav(userId, currentVodId)
                if (res.code == 200) {
                    val newFavState = !_uiState.value.isFav
                    _uiState.value = _uiState.value.copy(
                        isFav = newFavState,
                        toastMessage = if (newFavState) "已添加收藏" else "已取消收藏"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 切换订阅（快速订阅/取消，不带定时提醒）
     */
    fun toggleSubscribe() {
        // Changes only the UI state. Nothing is written to SubscriptionManager and no WorkManager
        // job is scheduled or cancelled.
        val newState = !_uiState.value.isSubscribed
        _uiState.value = _uiState.value.copy(
            isSubscribed = newState,
            toastMessage = if (newState) "已订阅！有更新时将提醒您" else "已取消订阅"
        )
    }

    // 播放历史同步

    private fun syncHistoryFromCloud() {
        // Logged-out users skip the sync, so watchedEpisodeIndex stays -1.
        val userId = UserManager.userInfo.value?.user_id ?: return
        viewModelScope.launch {
            try {
                // Requests page 1 with 50 entries per page.
                val historyRes = ApiClient.apiService.getHistory(userId, 1, 50)
                var targetSid = 0
                var targetEidx = 0

                if (historyRes.code == 200) {
                    val list = historyRes.data ?: emptyList()
                    // Only the first 50 history entries are searched. If the title is not among
                    // them, nothing is uploaded, so progress kept further back is not overwritten.
                    val record = list.find { it.vod_id == currentVodId }
                    // A missing record or a record without an episode number leaves the state
                    // untouched and uploads nothing.
                    if (record?.ulog_nid != null) {
                        targetSid = record.ulog_sid ?: 0
                        // ulog_nid is 1-based and watchedEpisodeIndex is 0-based. addHistory below gets
                        // the index plus one again.
                        targetEidx = record.ulog_nid - 1

                        // Clamps stored indexes to the current sources. For example, sid 3 with
                        // two sources becomes 0, and nid 0 gives -1 and then 0.
                        if (targetSid >= _uiState.value.playSources.size) targetSid = 0
                        if (targetEidx < 0) targetEidx = 0

                        // The upload below sends the clamped values, so the cloud record is
                        // brought in line with what the UI now shows.
                        _uiState.value = _uiState.value.copy(currentSourceIndex = targetSid, watchedEpisodeIndex = targetEidx)
                        // 进详情页就补传一次
                        ApiClient.apiService.addHistory(userId, currentVodId, targetSid, targetEidx + 1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 切换播放源
     */
    fun changeSource(index: Int) {
        // Out-of-range indexes are ignored. watchedEpisodeIndex is kept as it is.
        if (index >= 0 && index < _uiState.value.playSources.size) {
            _uiState.value = _uiState.value.copy(
                currentSourceIndex = index
            )
        }
    }

    /**
     * 确认选集并跳转播放，同时后台补传进度
     */
    fun syncHistoryAndPlay(sourceIdx: Int, episodeIdx: Int, onNavigateToPlay: (Int, Int, Int) -> Unit) {
        // Navigation and the local update happen whether or not a user is logged in; only the
        // upload needs a user id.
        val userId = UserManager.userInfo.value?.user_id

        // 乐观更新 UI
        _uiState.value = _uiState.value.copy(currentSourceIndex = sourceIdx, watchedEpisodeIndex = episodeIdx)

        // 通知界面跳转播放
        onNavigateToPlay(currentVodId, sourceIdx, episodeIdx)

        userId?.let { uid ->
            viewModelScope.launch {
                try {
                    // Adds one to turn the 0-based episode index into the 1-based number that
                    // syncHistoryFromCloud reads back as ulog_nid.
                    ApiClient.apiService.addHistory(uid, currentVodId, sourceIdx, episodeIdx + 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 获取播放源中文名称
     */
    fun getSourceName(code: String?): String {
        // Unknown codes are shown unchanged, and null gives the default line label.
        return when (code) {
            "mp4" -> "高清MP4"
            "ffm3u8" -> "非凡资源"
            "bfzym3u8" -> "暴风资源"
            "dbm3u8" -> "豆瓣资源"
            else -> code ?: "默认线路"
        }
    }

    // ================= 定时提醒功能相关 =================

    /**
     * 点击订阅按钮时调用，弹出时间选择器
     */
    fun showTimePicker() {
        // 默认预填影片的更新时间，如果解析不到就给 10:00
        var defaultHour = 10
        // Takes the first H:MM group in vod_pubdate. For example, a text containing "20:30"
        // pre-fills 20 and 30.
        var defaultMinute = 0

        val pubDate = _uiState.value.info?.vod_pubdate
        if (!pubDate.isNullOrEmpty()) {
            val regex = Regex("(\\d{1,2}):(\\d{2})")
            val match = regex.find(pubDate)
            if (match != null) {
                defaultHour = match.groupValues[1].toInt()
                defaultMinute = match.groupValues[2].toInt()
            }
        }

        _uiState.value = _uiState.value.copy(
            showTimePicker = true,
            defaultHour = defaultHour,
            defaultMinute = defaultMinute
        )
    }

    fun hideTimePicker() {
        _uiState.value = _uiState.value.copy(showTimePicker = false)
    }

    /**
     * 设置提醒：核心的定时任务下发逻辑
     */
    fun scheduleReminder(context: Context, hour: Int, minute: Int) {
        // The picker closes first, so it is hidden even when info is null and nothing is
        // scheduled.
        hideTimePicker()
        val info = _uiState.value.info ?: return
        // Falls back to a different name than the one stored in the SubscriptionItem below.
        val vodName = info.vod_name ?: "新番"

        // 调用辅助函数计算需要等待的毫秒数
        val delayMillis = calculateDelay(info.vod_pubdate, hour, minute)

        // 将影片名称和提醒话术放入 WorkManager 的数据包中
        val inputData = Data.Builder()
            .putString("vodName", "《$vodName》")
            .putString("message", "您订阅的剧集到了预定时间啦，快来看看有没有更新吧！")
            .build()

        // 构建一次性后台任务请求
        val workRequest = OneTimeWorkRequest.Builder(ReminderWorker::class.java)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS) // 设定延迟！
            .setInputData(inputData)
            .addTag("reminder_${currentVodId}")
            .build()

        // 提交任务，使用 REPLACE 策略如果以后想修改时间，可以直接覆盖之前的任务
        WorkManager.getInstance(context).enqueueUniqueWork(
            "reminder_${currentVodId}",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )

        val subItem = SubscriptionItem(
            vodId = currentVodId,
            vodName = info.vod_name ?: "未知番剧",
            vodPic = info.vod_pic ?: "",
            hour = hour,
            minute = minute
        )
        // Stores the chosen hour and minute along with the name and picture for this title.
        SubscriptionManager.addOrUpdate(subItem)

        // 更新 UI 状态
        _uiState.value = _uiState.value.copy(
            isSubscribed = true,
            // 格式化成两位数的时间，例如 09:05 这种好看的格式
            toastMessage = "已设置提醒：将在 ${String.format("%02d:%02d", hour, minute)} 通知您"
        )
    }

    /**
     * 取消提醒
     */
    fun cancelReminder(context: Context) {
        // 移除订阅
        SubscriptionManager.remove(currentVodId, context)
        // The UI is updated after SubscriptionManager.remove returns, without checking its
        // outcome.
        _uiState.value = _uiState.value.copy(
            isSubscribed = false,
            toastMessage = "已取消提醒"
        )
    }

    /**
     * 核心时间计算大法！
     * 根据接口的更新日期(YYYY-MM-DD) 和 用户选的时间(HH:mm)
     * 算出当前时刻距离那个目标时刻，还要再过多少毫秒
     */
    private fun calculateDelay(pubDate: String?, targetHour: Int, targetMinute: Int): Long {
        // Captured once and used both for the comparisons and for the final difference, so the
        // returned delay is never negative.
        val now = Calendar.getInstance() // 当前手机系统时间

        // 假设执行提醒的日期就是现在这一瞬间的年、月、日，准备一个“目标日期”
        val target = Calendar.getInstance()

        // 第一步：把日期对齐到影片的更新日期
        var hasPubDate = false
        if (!pubDate.isNullOrEmpty()) {
            val regex = Regex("(\\d{4})-(\\d{1,2})-(\\d{1,2})")
            val match = regex.find(pubDate)
            if (match != null) {
                // The month text is 1-based. For example, "3" becomes Calendar index 2.
                val (year, month, day) = match.destructured
                target.set(Calendar.YEAR, year.toInt())
                // Java 的月份是从 0-11 计算的，所以要减 1
                target.set(Calendar.MONTH, month.toInt() - 1)
                target.set(Calendar.DATE, day.toInt())
                hasPubDate = true
            }
        }

        // 第二步：把时分秒覆写为用户刚刚在弹窗里选的时间
        target.set(Calendar.HOUR_OF_DAY, targetHour)
        target.set(Calendar.MINUTE, targetMinute)

        // 第三步：把秒和毫秒清零，保证精确对齐整分钟
        target.set(Calendar.SECOND, 0)
        target.set(Calendar.MILLISECOND, 0)

        // ⏳ 第四步：智能防错逻辑

        // 如果根本没抓到更新日期，并且算出来的时间已经过去了，说明他想设的是“明天”的提醒
        if (!hasPubDate && target.before(now)) {
            // Without a pubdate the target starts today. For example, at 21:00 with 20:30 chosen,
            // it moves to tomorrow 20:30, a delay of 23.5 hours.
            target.add(Calendar.DATE, 1)
        }

        // 如果就算按上面的日期来算，设置的时间还是比现在早
        // 就一天一天往后推，直到目标时间晚于当前时间
        while (target.before(now)) {
            // A past pubdate is moved forward one day at a time until the target time is not
            // before now. A future pubdate is left as it is, so the delay can span several days.
            target.add(Calendar.DATE, 1)
        }

        // 计算目标时间与当前时间的差值
        return target.timeInMillis - now.timeInMillis
    }
}
