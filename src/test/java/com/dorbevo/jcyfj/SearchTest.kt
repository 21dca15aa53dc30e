/*
 * Exercises the search screen against ApiStub: keyword searches and their empty result, re-running
 * a search from a history chip, and the history's rules on blanks, duplicates, length and
 * deletion. Before each test, start() rebinds SearchHistoryManager, empties it and waits for a hot
 * keyword, so every test begins on the cover. The checks read both the screen and ApiStub's
 * request log, decoding each soSuo keyword back to text.
 */
package com.dorbevo.jcyfj

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dorbevo.jcyfj.model.SearchHistoryManager
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.ui.SearchScreen
import java.net.URLDecoder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class SearchTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createComposeRule()

    /**
     * Vod id that onVodClick received from the last row click; it stays 0 until a row is clicked.
     */
    private var opened = 0

    @Before fun start() {
        // The manager is a process-wide object: bind it to this test's storage and start from no history.
        SearchHistoryManager.init(ApplicationProvider.getApplicationContext())
        SearchHistoryManager.clearAll()
        rule.setContent { SearchScreen(onBack = {}, onVodClick = { opened = it }) }
        // Waiting here means no test types before the cover has shown its hot keywords.
        rule.awaitText("海贼王") // a hot keyword
    }

    /**
     * substringAfter keeps the rest of the query, so this relies on keyword being the last
     * parameter.
     */
    private fun searched() = ApiStub.requests.filter { it.startsWith("/api.php/vod/soSuo") }
        .map { URLDecoder.decode(it.substringAfter("keyword="), "UTF-8") }

    private fun search(keyword: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(keyword)
        // The search is sent on the IME action, not as the text changes.
        rule.onNode(hasSetTextAction()).performImeAction()
    }

    @Test fun searchShowsMatchesOrNoneAndHistorySearchesAgain() {
        search("星")
        rule.awaitText("流浪星球")
        rule.onNodeWithText("星际迷航").performClick()
        // The 星 results also include 星际迷航, whose click must report vod id 1.
        assertEquals(1, opened)

        search("不存在的片名")
        rule.awaitText("未找到相关结果")
        // No row from the previous result may remain under the not-found message.
        rule.onAllNodesWithText("流浪星球").assertCountEquals(0)

        rule.onNode(hasSetTextAction()).performTextReplacement("") // back to the cover, with the history
        rule.awaitText("搜索历史")
        // The chip's own click: under Robolectric CJK text measures almost nothing wide, so a tap anywhere on
        // the chip falls within the close icon's 48dp touch target.
        rule.onNodeWithText("星").performSemanticsAction(SemanticsActions.OnClick)
        rule.awaitText("流浪星球")
        assertEquals(listOf("星", "不存在的片名", "星"), searched())
        // The list is newest first: the chip search moved 星 back ahead of 不存在的片名 instead of adding
        // it twice.
        assertEquals(listOf("星", "不存在的片名"), SearchHistoryManager.historyList.value)
    }

    @Test fun historyIgnoresBlanksKeepsTwentyNewestFirstAndDeletes() {
        search("   ")
        rule.waitForIdle()
        // A keyword made only of spaces must neither reach the server nor enter the history.
        assertEquals(emptyList<String>(), searched())
        assertEquals(emptyList<String>(), SearchHistoryManager.historyList.value)

        (1..21).forEach { SearchHistoryManager.addHistory("k$it") }
        SearchHistoryManager.addHistory("k5") // again: moves to the front, not added twice
        // That is 1 + 2 + 14 + 3 = 20 entries. The list is cut to twenty, so k1, the oldest, is
        // gone.
        assertEquals(listOf("k5", "k21", "k20") + (19 downTo 6).map { "k$it" } + listOf("k4", "k3", "k2"),
            SearchHistoryManager.historyList.value)

        rule.awaitText("k21")
        // The clickable child of the k21 chip is its close icon, and clicking it deletes only that
        // entry.
        rule.onNode(hasClickAction() and hasParent(hasText("k21"))).performClick() // the chip's close icon
        rule.onAllNodesWithText("k21").assertCountEquals(0)
        assertEquals(19, SearchHistoryManager.historyList.value.size)
        rule.onNodeWithText("清空").performClick()
        // Once 清空 empties the history, the whole section goes away, title included.
        rule.onAllNodesWithText("搜索历史").assertCountEquals(0)
        assertEquals(emptyList<String>(), SearchHistoryManager.historyList.value)
    }
}
