/*
 * Drives the 我的 tab of MainActivity against ApiStub: the login and register forms, the settings
 * page, play history and subscriptions with their reminders. Each test starts logged out; a test
 * that needs a user calls logIn first, then reaches its page through openMine. The assertions read
 * three things: the text on screen, the requests the stub recorded, and state held by UserManager,
 * SubscriptionManager and WorkManager.
 */
package com.dorbevo.jcyfj

import android.app.Application
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dorbevo.jcyfj.model.SubscriptionItem
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.worker.ReminderWorker
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, not a stored value, because each test gets a new Application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // The stand-in's seeded user (demo / 123456, nickname 追番达人), logged in as LoginViewModel does.

    /** Past the splash, onto 我的; then [entry] when given. */
    private fun openMine(entry: String? = null) {
        // Waiting for the tab label keeps the clicks from running while the splash is still up.
        rule.awaitText("我的")
        rule.onNodeWithContentDescription("我的").performClick()
        // An entry may be a labelled row or an icon, so it is matched by text or by content
        // description.
        entry?.let { rule.onNode(hasText(it) or hasContentDescription(it)).performClick() }
    }

    /**
     * Polls until no node shows text, for example a page that is still closing.
     */
    private fun awaitGone(text: String) = awaitOnMainLooper { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /**
     * Logs out before each test, so a user left over from an earlier test does not carry into the
     * next.
     */
    @Before fun loggedOut() = UserManager.logout()

    @Test fun wrongPasswordShowsTheErrorThenTheRightOneLogsIn() {
        openMine("点击登录")
        rule.awaitText("账号登录")
        rule.onNodeWithText("账号").performTextInput("demo")
        // The seeded password is 123456, so 654321 must fail.
        rule.onNodeWithText("密码").performTextInput("654321")
        rule.onNodeWithText("登录").performClick()
        rule.awaitText("密码错误")
        assertFalse(UserManager.isLoggedIn.value)

        rule.onNodeWithText("密码").performTextReplacement("123456")
        rule.onNodeWithText("登录").performClick()
        rule.awaitText("追番达人") // login popped back to 我的, whose header shows the user
        rule.onNodeWithText("积分 120").assertExists()
        // The logged-in user is the seeded one, whose user_id is 1.
        assertEquals(1, UserManager.userInfo.value?.user_id)
    }

    @Test fun registerChecksThePasswordLengthThenSwitchesBackToLogin() {
        openMine("点击登录")
        rule.awaitText("账号登录")
        rule.onNodeWithText("没有账号？立即注册").performClick()
        rule.onNodeWithText("账号").performTextInput("newbie")
        rule.onNodeWithText("密码").performTextInput("12345")
        // A 5-character password is under the 6-character minimum.
        rule.onNodeWithText("注册").performClick()
        rule.awaitText("密码不能少于6位")
        // No register request reached the stub, so the length check runs before any network call.
        assertTrue(ApiStub.requests.none { it.startsWith("/api.php/user/register") })

        // abcdef has 6 characters, which meets the minimum.
        rule.onNodeWithText("密码").performTextReplacement("abcdef")
        rule.onNodeWithText("注册").performClick()
        rule.awaitText("注册成功，请登录！")
        rule.onNodeWithText("账号登录").assertExists()
    }

    @Test fun settingsShowTheVersionClearTheCacheAndChangeTheNicknameShownInTheMineTab() {
        logIn()
        // A 2048-byte file in cacheDir; clearing the cache must delete it.
        val cached = File(app.cacheDir, "old.bin").apply { writeBytes(ByteArray(2048)) }
        openMine("设置")
        rule.awaitText("v2.3.3") // the package's versionName
        rule.onNodeWithText("清理缓存").performClick()
        rule.awaitText("缓存清理完成")
        assertFalse(cached.exists())

        rule.onNodeWithText("修改昵称").performClick()
        rule.onNodeWithText("新昵称").performTextInput("夜猫子")
        rule.onNodeWithText("确定").performClick()
        rule.awaitText("昵称修改成功")
        // The nickname change goes to updateInfo with type=1.
        assertTrue(ApiStub.requests.any { it.startsWith("/api.php/user/updateInfo") && "type=1" in it })

        rule.onNodeWithContentDescription("Back").performClick()
        // Waits for settings to close, so that the nickname is read from the 我的 header.
        awaitGone("修改昵称")
        rule.awaitText("夜猫子")
    }

    @Test fun passwordChangeLogsOutAndLeavesSettings() {
        logIn()
        openMine("设置")
        rule.awaitText("修改密码")
        rule.onNodeWithText("修改密码").performClick()
        rule.onNodeWithText("原密码").performTextInput("123456")
        rule.onNodeWithText("新密码").performTextInput("abcdef")
        rule.onNodeWithText("确定").performClick()
        // A password change logs the user out and returns to 我的, which shows 点击登录 again.
        rule.awaitText("点击登录") // back on 我的, logged out
        assertFalse(UserManager.isLoggedIn.value)
        assertTrue(ApiStub.requests.any { "old_pwd=123456&new_pwd=abcdef" in it })
    }

    @Test fun historyListsWhatWasPlayedAndOpensItsDetail() {
        logIn()
        // Adds a history entry through the API directly, before the page is opened, so the list
        // must show it next to the seeded one.
        runBlocking { ApiClient.apiService.addHistory(1, 7, 0, 1) } // played 黑暗荣耀
        openMine("播放历史")
        rule.awaitText("黑暗荣耀")
        rule.onNodeWithText("山河令").assertExists() // the seeded history
        rule.onNodeWithText("黑暗荣耀").performClick()
        rule.awaitText("简介")
        // Opening the entry requests the detail of the same id, 7.
        assertTrue("/api.php/vod/getDetail?id=7" in ApiStub.requests)
    }

    @Test fun removedSubscriptionLeavesTheListAndCancelsItsReminder() {
        // The reminder fields 20 and 30 are shown as 提醒时间 20:30.
        SubscriptionManager.addOrUpdate(SubscriptionItem(5, "灵笼", "", 20, 30))
        val work = WorkManager.getInstance(app)
        val reminder = OneTimeWorkRequest.Builder(ReminderWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).build()
        // The unique work name is built from subscription id 5; with its one-hour delay the work
        // is still waiting, so only a cancel can move it to CANCELLED.
        work.enqueueUniqueWork("reminder_5", ExistingWorkPolicy.REPLACE, reminder)
        openMine("我的追番")
        rule.awaitText("灵笼")
        rule.onNodeWithText("提醒时间 20:30").assertExists()

        rule.onNodeWithContentDescription("取消订阅").performClick()
        rule.awaitText("暂无订阅")
        assertFalse(SubscriptionManager.isSubscribed(5))
        // Cancelling is checked by polling, not asserted right away, until the work's state reads
        // CANCELLED.
        awaitOnMainLooper { work.getWorkInfoById(reminder.id).get()?.state == WorkInfo.State.CANCELLED }
    }
}
