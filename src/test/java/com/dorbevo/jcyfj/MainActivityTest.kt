/*
 * Launches the app end to end and checks that shipped resources resolve by their ids.
 * MainActivityTest follows MainActivity from its loading page through the bottom-bar tabs.
 * ShippedResourcesTest hosts a single composable in a plain activity. In both classes
 * ManifestProviders runs first, so the stub and the manifest's providers are ready before anything
 * is launched.
 */
package com.dorbevo.jcyfj

import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun splashGivesWayToTheHomeTabAndTheBottomBarSwitchesTabs() {
        // Stops the Compose clock so that the loading page stays up long enough to be asserted.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("jcyfj").assertIsDisplayed() // the loading page, R.string.app_name by R.java's id
        assertEquals("jcyfj", rule.activity.getString(R.string.app_name))
        // Lets the clock run again, so the 1.5 s loading delay can pass.
        rule.mainClock.autoAdvance = true
        rule.awaitText("搜索影片") // the home tab, after 1.5 s
        for (tab in listOf("首页", "专题", "我的")) rule.onNodeWithText(tab).assertIsDisplayed()
        rule.onNodeWithText("专题").performClick()
        rule.awaitText("暑期片单") // the stand-in's first topic
        rule.onNodeWithText("我的").performClick()
        rule.awaitText("登录后同步播放历史和收藏")
        rule.onNodeWithText("首页").performClick()
        rule.awaitText("搜索影片")
    }
}

@RunWith(RobolectricTestRunner::class)
class ShippedResourcesTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createComposeRule()

    @Test fun placeholderImageResolvesThroughItsShippedId() {
        var painter: Any? = null
        // painterResource returns a BitmapPainter for a bitmap drawable, so the assertion shows
        // that the id resolves to a bitmap image.
        rule.setContent { painter = painterResource(R.drawable.img_loading_placeholder) }
        rule.waitForIdle()
        assertTrue(painter is BitmapPainter)
    }
}
