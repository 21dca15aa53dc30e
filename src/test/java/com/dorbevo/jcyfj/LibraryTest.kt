/*
 * Exercises the library screen, its pagination bar and LibraryViewModel against ApiStub, which
 * ManifestProviders, the order 0 rule, starts and resets before the compose rule, so each test
 * begins with fresh stub data. Tests judge the app by the request paths the stub recorded and by
 * which filter label is drawn bold. ApiStub.beforeReply runs on each request path before the stub
 * answers, so a test can make one endpoint throw or hold its reply back to force the error and
 * out-of-order cases.
 */
package com.dorbevo.jcyfj

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.ui.LibraryScreen
import com.dorbevo.jcyfj.ui.PaginationBarWithJump
import com.dorbevo.jcyfj.viewmodel.LibraryViewModel
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class LibraryTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createComposeRule()

    /**
     * Keeps only list requests, so that last() is the newest list query and not some other call
     * made by the screen.
     */
    private fun listRequests() = ApiStub.requests.filter { it.startsWith("/api.php/vod/getList") }

    /** A selected pill draws its label bold. */
    private fun SemanticsNodeInteraction.isBold(): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        // The action fills the list with the node's text layout; the !! fails if the node has no
        // such action, and single() fails unless exactly one layout comes back.
        fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout.single().layoutInput.style.fontWeight == FontWeight.Bold
    }

    @Test fun filtersByCategoryPagesJumpsAndOpensATitle() {
        var opened = 0
        rule.setContent { LibraryScreen(onBack = {}, onVodClick = { opened = it }) }
        rule.awaitText("星际迷航")
        rule.onNodeWithText("动漫").performClick()
        rule.awaitText("灵笼")
        rule.onAllNodesWithText("星际迷航").assertCountEquals(0) // a 电影, not 动漫
        // Picking a category restarts at page 1 and sends its type_id, here 3.
        assertTrue(listRequests().last().contains("page=1") && listRequests().last().contains("type_id=3"))
        assertTrue(rule.onNodeWithText("动漫").isBold())

        // More than one node shows 全部, so the first one is clicked.
        rule.onAllNodesWithText("全部")[0].performClick()
        rule.awaitText("星际迷航")
        // With 全部 selected the list query carries no type_id at all.
        assertFalse(listRequests().last().contains("type_id"))
        assertTrue(rule.onAllNodesWithText("全部")[0].isBold())
        assertFalse(rule.onNodeWithText("动漫").isBold())

        // With 22 titles at 18 a page, page 2 holds the last 4.
        rule.onNodeWithContentDescription("Next").performClick() // 22 titles, 18 a page
        rule.awaitText("孤独摇滚")
        assertTrue(listRequests().last().startsWith("/api.php/vod/getList?page=2"))
        // Typing 1 into the jump field and confirming brings the list back to page 1.
        rule.onNode(hasSetTextAction()).performTextInput("1")
        rule.onNodeWithText("确定").performClick()
        rule.awaitText("星际迷航")
        assertTrue(listRequests().last().startsWith("/api.php/vod/getList?page=1"))

        rule.onNodeWithText("星际迷航").performClick()
        assertEquals(1, opened)
    }

    @Test fun pageWindowAndPagesOutsideTheRange() {
        // Kept as Compose state so that the bar recomposes when onPageChange sets a new page.
        var page by mutableIntStateOf(2)
        rule.setContent { PaginationBarWithJump(currentPage = page, lastPage = 10, isLoading = false, onPageChange = { page = it }) }
        // Five pages around the current one, then "..." and the last page.
        for (p in 1..5) rule.onNodeWithText("$p").fetchSemanticsNode()
        rule.onAllNodesWithText("6").assertCountEquals(0)
        rule.onNodeWithText("...").fetchSemanticsNode()
        rule.onNodeWithText("10").performClick()
        assertEquals(10, page)
        // At page 10 the five-page window is 6..10, which already holds the last page, so no "..."
        // is shown.
        rule.onNodeWithText("6").fetchSemanticsNode() // the window stays inside 1..10: 6..10
        rule.onAllNodesWithText("5").assertCountEquals(0)
        rule.onAllNodesWithText("...").assertCountEquals(0)
        // The jump field takes at most two digits here, and the confirm button ignores 0 and 11.
        for (text in listOf("0", "11", "123")) {
            rule.onNode(hasSetTextAction()).performTextReplacement(text)
            rule.onNodeWithText("确定").performClick()
        }
        assertEquals(10, page)
        rule.onNode(hasSetTextAction()).performTextReplacement("3")
        rule.onNodeWithText("确定").performClick()
        assertEquals(3, page)

        // The view model ignores pages outside 1..lastPage and the page already shown.
        val model = LibraryViewModel()
        awaitOnMainLooper { model.uiState.value.list.isNotEmpty() }
        val before = listRequests().size
        // With 22 titles lastPage is 2 and page 1 is showing: 0 is below the range, 3 is above it,
        // 1 is already shown, so only 2 sends a request.
        listOf(0, 3, 1, 2).forEach(model::changePage)
        awaitOnMainLooper { model.uiState.value.currentPage == 2 }
        assertEquals(before + 1, listRequests().size)
    }

    @Test fun failedFilterRequestsShowTheNetworkError() {
        // Making the years request throw is enough to show the network error.
        ApiStub.beforeReply = { if ("getYears" in it) throw IOException("offline") }
        rule.setContent { LibraryScreen(onBack = {}, onVodClick = {}) }
        rule.awaitText("网络错误")
    }

    @Test fun aLateReplyForAnEarlierFilterDoesNotReplaceTheList() {
        val gate = CountDownLatch(1)
        // Holds the 动漫 reply for up to 10 seconds, until the gate opens.
        ApiStub.beforeReply = { if ("type_id=3" in it) gate.await(10, TimeUnit.SECONDS) }
        val model = LibraryViewModel()
        awaitOnMainLooper { model.uiState.value.list.isNotEmpty() }
        model.selectFilter(typeId = 3) // 动漫, whose reply is held back
        model.selectFilter(typeId = 1) // then 电影
        awaitOnMainLooper { model.uiState.value.list.isNotEmpty() }
        // Opening the gate lets the stale type_id=3 reply arrive after the 电影 one; the second of
        // waiting gives it time to land.
        gate.countDown()
        idleMainLooperFor(1000)
        // Only type 1 titles remain, so the late reply did not replace the list.
        assertEquals(setOf(1), model.uiState.value.list.map { it.type_id }.toSet())
    }
}
