package com.dorbevo.jcyfj

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.ui.DetailScreen
import com.dorbevo.jcyfj.viewmodel.DetailViewModel
import com.dorbevo.jcyfj.worker.ReminderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen keeps the whole detail column on screen, so every part of it can be clicked.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DetailTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val model = DetailViewModel()
    private val opened = mutableListOf<Int>()
    private val played = mutableListOf<List<Int>>()

    private fun show(vodId: Int, name: String) {
        rule.setContent { DetailScreen(vodId, {}, { opened += it }, { v, s, e -> played += listOf(v, s, e) }, model) }
        rule.awaitText(name)
    }

    // As LoginViewModel does: the stand-in's seeded user, whose favourites hold 海贼王 and whose history 山河令.

    @Before fun loggedOut() = UserManager.logout()

    @Test fun showsTitleWithSourcesEpisodePagesAndRelatedTitles() {
        show(6, "海贼王")
        rule.awaitText("灵笼") // getMovies of the same type
        for (text in listOf("8.9", "日本", "少年路飞立志成为海贼王，与伙伴们一起航行在伟大航路上。",
                            "非凡资源", "豆瓣资源", "暴风资源", "第01集-第30集", "30", "立即播放")) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithText("第31集-第40集").performClick() // 40 episodes: a second page
        rule.onNodeWithText("40").assertExists()
        rule.onNodeWithText("灵笼").performClick()
        assertEquals(listOf(5), opened)
    }

    @Test fun favouriteAsksForLoginThenToggles() {
        show(6, "海贼王")
        rule.onNodeWithText("收藏").performClick()
        rule.awaitText("请先登录")
        assertTrue(ApiStub.requests.none { it.startsWith("/api.php/user/fav") })

        logIn()
        model.loadDetail(6) // coming back to the page after logging in
        awaitOnMainLooper { model.uiState.value.isFav } // checkFav: already a favourite
        rule.onNodeWithText("收藏").performClick()
        rule.awaitText("已取消收藏")
        rule.onNodeWithText("收藏").performClick()
        rule.awaitText("已添加收藏")
        assertEquals(2, ApiStub.requests.count { it == "/api.php/user/fav?user_id=1&vod_id=6" })
    }

    @Test fun reminderSchedulesANotificationAndCancels() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        show(6, "海贼王")
        rule.onNodeWithText("提醒我").performClick()
        rule.awaitText("请选择想要的提醒时间")
        rule.onNodeWithText("确定").performClick()
        rule.awaitText("已设置提醒：将在 09:30 通知您") // the picker came prefilled from vod_pubdate
        assertTrue(SubscriptionManager.isSubscribed(6))

        val work = WorkManager.getInstance(app)
        val info = work.getWorkInfosForUniqueWork("reminder_6").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertTrue(info.initialDelayMillis in 1..TimeUnit.DAYS.toMillis(1)) // the next 09:30
        // Run it now rather than at 09:30: the same work with the app's input data and no delay.
        val input = runBlocking(Dispatchers.IO) {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!.input
        }
        work.updateWork(OneTimeWorkRequest.Builder(ReminderWorker::class.java).setId(info.id).setInputData(input).build()).get()
        awaitOnMainLooper { work.getWorkInfoById(info.id).get()?.state == WorkInfo.State.SUCCEEDED }
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("《海贼王》", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        rule.onNodeWithText("已订阅").performClick()
        rule.awaitText("提醒我")
        assertFalse(SubscriptionManager.isSubscribed(6))
    }

    @Test fun historyMarksTheWatchedEpisodeAndEpisodesOpenThePlayer() {
        logIn()
        show(2, "山河令")
        rule.awaitText("当前播放: 第3集") // history: source 1 (豆瓣资源), episode 3
        rule.onNodeWithText("查看进度").performClick()
        rule.onNodeWithText("05").performClick()
        assertEquals(listOf(listOf(2, 1, 2), listOf(2, 1, 4)), played)
        awaitOnMainLooper { "/api.php/user/addHistory?user_id=1&vod_id=2&play_group_idx=1&play_idx=5" in ApiStub.requests }
    }
}
