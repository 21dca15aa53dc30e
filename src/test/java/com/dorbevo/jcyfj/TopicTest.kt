/*
 * Runs MainActivity from launch through the splash to the topic tab. From there it checks the
 * topic list's paging, a past topic's detail page and an upcoming topic's subscribe toggle, all
 * against ApiStub. openTopic is the shared entry: it advances the compose clock past the splash,
 * opens the topic tab and clicks a topic by name.
 */
package com.dorbevo.jcyfj

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorbevo.jcyfj.stubs.ApiStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen keeps every topic card and title of a page composed.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TopicTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun openTopic(name: String) {
        rule.mainClock.advanceTimeBy(2000) // the 1.5 s splash waits on the compose clock
        rule.awaitText("专题")
        rule.onNodeWithText("专题").performClick()
        rule.awaitText(name)
        rule.onNodeWithText(name).performClick()
    }

    @Test fun topicTabListsTopicsPageByPageAndOpensOne() {
        // The stand-in serves four topics a page: reaching the end of page 1 asks for page 2.
        openTopic("综艺下饭")
        // By the time the topic has been opened, both page requests must be in ApiStub's log.
        assertTrue(ApiStub.requests.containsAll(listOf("/api.php/vod/getTopicList?page=1", "/api.php/vod/getTopicList?page=2")))
        rule.awaitText("轻松好笑的综艺节目。")
    }

    @Test fun pastTopicShowsInfoAndTitlesByPageWithIntroduceButNoSubscribe() {
        openTopic("暑期片单")
        rule.awaitText("精选科幻、悬疑与动画，陪你度过整个暑假。")
        rule.awaitText("星际迷航")
        rule.onAllNodesWithText("订阅提醒").assertCountEquals(0) // dated 2025-07-01, already past
        rule.onNodeWithText("专题介绍").performClick()
        // The link goes out as an ACTION_VIEW intent, read back from Robolectric's record of
        // started activities, so nothing is opened.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link is built on the base address that ApiStub's start() returns.
        assertEquals("${ApiStub.start()}files/topic.html", intent.dataString)

        rule.onNodeWithText("2").performClick() // 15 titles at 12 a page
        rule.awaitText("孤独摇滚")
        // Titles from page 1, such as 星际迷航, must be gone once page 2 is shown.
        rule.onAllNodesWithText("星际迷航").assertCountEquals(0)
        rule.onNodeWithText("孤独摇滚").performClick()
        // waitForIdle inside the loop lets the navigation settle between looper idles, until the
        // detail request for id 22 appears.
        awaitOnMainLooper { rule.waitForIdle(); "/api.php/vod/getDetail?id=22" in ApiStub.requests }
    }

    @Test fun upcomingTopicTogglesSubscribeLabel() {
        openTopic("年度国漫盛典")
        rule.awaitText("订阅提醒")
        // Shows that an upcoming topic offers 订阅提醒 where a past one does not.
        rule.onAllNodesWithText("专题介绍").assertCountEquals(0) // empty remarks: no link to introduce
        rule.onNodeWithText("订阅提醒").performClick()
        rule.awaitText("已订阅")
        rule.onNodeWithText("已订阅").performClick()
        // A second click must turn the label back, so the subscription toggles both ways.
        rule.awaitText("订阅提醒")
    }
}
