/*
 * Drives the rank and schedule screens under Robolectric against the HTTP server that ApiStub
 * runs, and calls the schedule's week helpers directly. The screen tests wait by polling the main
 * looper, because replies only land when the test idles it. They also read ApiStub's request log
 * and SubscriptionManager, so they rely on both holding nothing from earlier tests. The two helper
 * tests change the JVM default time zone or locale, and always put it back in a finally block.
 */
package com.dorbevo.jcyfj

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorbevo.jcyfj.model.SubscriptionManager
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.ui.RankScreen
import com.dorbevo.jcyfj.ui.ScheduleScreen
import com.dorbevo.jcyfj.ui.generateWeekDates
import com.dorbevo.jcyfj.ui.getTodayIndex
import com.dorbevo.jcyfj.viewmodel.RankViewModel
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A screen tall and wide enough for the first rank rows and all seven day tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1200dp")
class RankScheduleTest {
    /**
     * Order 0 makes this the outer rule, so it is in place before the compose rule starts and
     * stays until that rule is torn down.
     */
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createComposeRule()

    /** Waits until all [titles] are shown, top to bottom in this order. */
    private fun awaitInOrder(titles: List<String>) = awaitOnMainLooper {
        // A title not yet composed gives null, so tops holds one top edge per title, in the order
        // given.
        val tops = titles.map { t -> rule.onAllNodesWithText(t).fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top }
        // Equality with the sorted copy means the titles run top to bottom; tops 10, 60, 40 keep
        // the wait going until the third title sits below the second.
        tops.none { it == null } && tops == tops.sortedBy { it }
    }

    /**
     * Clicks each rank tab in turn and checks its row order and its request.
     */
    @Test fun eachRankTabShowsTheStandInsOrder() {
        var opened = -1
        rule.setContent { RankScreen(onBack = {}, onVodClick = { opened = it }) }
        // The stand-in orders by weekly, monthly or total hits, or by score.
        for ((tab, by, titles) in listOf(
            Triple("周榜", "week", listOf("狂飙追击", "山河令", "流浪星球", "斗罗大陆")),
            Triple("月榜", "month", listOf("咒术回战", "狂飙追击", "斗罗大陆", "山河令")),
            Triple("总榜", "hits", listOf("海贼王", "斗罗大陆", "山河令", "咒术回战")),
            Triple("好评", "score", listOf("孤独摇滚", "间谍过家家", "咒术回战", "山河令")),
        )) {
            rule.onNodeWithText(tab).performClick()
            awaitInOrder(titles)
            // The model already asks for by=week when it is created. A count of 1 after clicking
            // 周榜 therefore also requires that clicking the tab already shown sends nothing more.
            assertEquals(1, ApiStub.requests.count { "getRankList" in it && "by=$by" in it })
        }
        // Trophies for the top three, numbers after them.
        assertEquals(3, rule.onAllNodesWithContentDescription("Rank").fetchSemanticsNodes().size)
        // 好评 is still the selected tab here, and its fourth row must show its rank as plain text.
        rule.onNodeWithText("4").assertExists()
        rule.onNodeWithText("孤独摇滚").performClick()
        // 孤独摇滚 heads the 好评 list, and its click must hand vod id 22 to onVodClick.
        assertEquals(22, opened)
    }

    /**
     * A reply for a tab that is no longer selected must not replace the list of the tab now shown.
     */
    @Test fun aLateReplyForTheTabLeftDoesNotReplaceTheList() {
        val gate = CountDownLatch(1)
        // beforeReply runs on ApiStub's handler thread, so the await holds back only the week
        // reply. The 10 s cap frees that thread even if the latch is never counted down.
        ApiStub.beforeReply = { if ("by=week" in it) gate.await(10, TimeUnit.SECONDS) }
        val model = RankViewModel() // asks for 周榜, whose reply is held back
        model.switchTab("month")
        // The month list can fill here while the week reply is still parked on the latch.
        awaitOnMainLooper { model.uiState.value.list.isNotEmpty() }
        gate.countDown()
        // Gives the released week reply a second of wall time to arrive and be handled before the
        // check.
        idleMainLooperFor(1000)
        // 咒术回战 heads the month order but not the week order, so this fails if the late reply
        // overwrote the list.
        assertEquals("咒术回战", model.uiState.value.list.first().vod_name)
    }

    @Test fun scheduleOpensOnTodaySwitchesDaysAndTogglesSubscription() {
        // The stand-in's week, Monday = 1: each day's titles in publish-time order.
        val week = mapOf(
            1 to listOf("斗罗大陆", "山河令", "黑暗荣耀"), 2 to listOf("灵笼", "长安夜话", "孤独摇滚"),
            3 to listOf("灵笼", "甄嬛外传", "咒术回战"), 4 to listOf("海贼王", "狂飙追击", "咒术回战"),
            5 to listOf("斗罗大陆", "奔跑吧", "黑暗荣耀"), 6 to listOf("极限挑战", "想见你", "间谍过家家"),
            7 to listOf("海贼王", "向往的生活", "请回答青春"),
        )
        val dayTexts = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, matching the keys of week and,
        // minus one, the indexes of dayTexts.
        val today = LocalDate.now().dayOfWeek.value
        var opened = -1
        rule.setContent { ScheduleScreen(onBack = {}, onVodClick = { opened = it }) }
        awaitInOrder(week.getValue(today))
        // One node must match both texts, so the 今天 label has to sit on today's own tab.
        rule.onNode(hasText(dayTexts[today - 1]) and hasText("今天")).assertExists()

        // 周六 shares no title with another day; from Saturday go to 周二.
        val other = if (today == 6) 2 else 6
        rule.onNodeWithText(dayTexts[other - 1]).performClick()
        // The two days compared share no title, so rows left over from today's list cannot satisfy
        // this wait.
        awaitInOrder(week.getValue(other))

        // This is 想见你 when the other day is 周六, or 长安夜话 when it is 周二.
        val title = week.getValue(other)[1]
        // Takes the second 追番 node in tree order; the vodName check below ties it to the second
        // row.
        rule.onAllNodesWithText("追番")[1].performClick()
        rule.awaitText("已定")
        // The reminder time comes from the row's publish time: 想见你 21:30, 长安夜话 20:00.
        val sub = SubscriptionManager.subscriptions.value.single()
        // single() fails on zero or several subscriptions. %02d pads each part, so hour 9 and
        // minute 5 would read 09:05.
        assertEquals(listOf(title, if (other == 6) "21:30" else "20:00"), listOf(sub.vodName, "%02d:%02d".format(sub.hour, sub.minute)))
        rule.onNodeWithText("已定").performClick()
        // Clicking 已定 again must remove the subscription.
        awaitOnMainLooper { SubscriptionManager.subscriptions.value.isEmpty() }
        rule.onNodeWithText(title).performClick()
        // The row click must report the same vod id that the subscription stored.
        assertEquals(sub.vodId, opened)
    }

    @Test fun publishTimeIsTheFirstTwoDigitTimeOrTen() {
        // Only vod_pubdate varies; publishTime must not depend on the other constructor arguments.
        fun at(pubdate: String?) = VodItem(1, 1, "", "", null, "", "", vod_pubdate = pubdate).publishTime
        // The seconds are dropped, so 20:30:15 gives 20:30.
        assertEquals("20:30", at("2025-06-06 20:30:15"))
        assertEquals("10:00", at(null))
        assertEquals("10:00", at(""))
        // A one-digit hour does not count as a time, so 9:30 falls back to 10:00.
        assertEquals("10:00", at("9:30"))
    }

    @Test fun todayIndexCountsMondayAsOneAndSundayAsSeven() {
        val saved = TimeZone.getDefault()
        try {
            // Twenty-six hours apart, so two different weekdays.
            for (zone in listOf("Pacific/Kiritimati", "Etc/GMT+12")) {
                // The Etc zone names invert the sign, so Etc/GMT+12 is twelve hours behind UTC.
                TimeZone.setDefault(TimeZone.getTimeZone(zone))
                // getTodayIndex must follow the JVM default zone, since the expected value is
                // computed for the zone just set.
                assertEquals(LocalDate.now(ZoneId.of(zone)).dayOfWeek.value, getTodayIndex())
            }
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test fun weekDatesStartOnMondayWhateverTheLocalesFirstDay() {
        val saved = Locale.getDefault()
        try {
            // en-US weeks start on Sunday; one that starts on Tuesday holds every day but Monday before its Monday.
            for (tag in listOf("en-US", "en-US-u-fw-tue")) {
                Locale.setDefault(Locale.forLanguageTag(tag))
                // The entry at index getTodayIndex() must be today's date, under both a
                // Sunday-first and a Tuesday-first locale.
                assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM.dd")), generateWeekDates()[getTodayIndex()])
            }
        } finally {
            Locale.setDefault(saved)
        }
    }
}
