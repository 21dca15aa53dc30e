package com.dorbevo.jcyfj

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.viewmodel.HomeViewModel
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.job
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A screen tall enough for every home section at once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HomeTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val homeViewModel get() = ViewModelProvider(rule.activity)[HomeViewModel::class.java]

    @Test fun homeTabShowsTheStandInsSectionsAndOpensADetail() {
        rule.mainClock.advanceTimeBy(1_600) // the splash's delay runs on the test clock
        // A banner, Monday's first title (the first day chip) and the newest title.
        for (title in listOf("星际迷航", "斗罗大陆", "请回答青春")) rule.awaitText(title)
        // The stand-in offers version 8 (> 7): its dialog covers the tab until dismissed.
        rule.awaitText("发现新版本 2.4.0")
        rule.onNodeWithText("暂不更新").performClick()
        rule.onNodeWithText("发现新版本 2.4.0").assertDoesNotExist()
        rule.onNodeWithText("长安夜话").assertDoesNotExist()
        rule.onNodeWithText("周二").performClick()
        rule.awaitText("长安夜话")
        rule.onNodeWithText("长安夜话").performClick()
        rule.awaitText("长安城十二个时辰里的一桩奇案。") // the detail's synopsis
        assertTrue("/api.php/vod/getDetail?id=4" in ApiStub.requests)
    }

    @Test fun updateIsOfferedOnlyAboveTheInstalledVersionAndDownloadsIntoTheInstaller() {
        // The stand-in's answer, changed before the home view model asks: the installed version offers nothing.
        val update = ApiStub.javaClass.getDeclaredField("d").apply { isAccessible = true }.get(ApiStub).let { d ->
            d.javaClass.getDeclaredField("update").apply { isAccessible = true }.get(d) as JsonObject
        }
        update.addProperty("versionCode", BuildConfig.VERSION_CODE)
        rule.mainClock.advanceTimeBy(1_600)
        rule.awaitText("星际迷航")
        val vm = homeViewModel
        awaitOnMainLooper { vm.viewModelScope.coroutineContext.job.children.none { it.isActive } }
        assertEquals(1, ApiStub.requests.count { it == "/api.php/vod/upAppData" })
        rule.onNodeWithText("立即更新").assertDoesNotExist()

        update.addProperty("versionCode", BuildConfig.VERSION_CODE + 1)
        vm.checkUpdate()
        rule.awaitText("1. 新增专题页", substring = true)
        rule.onNodeWithText("立即更新").performClick()

        var install: Intent? = null
        awaitOnMainLooper {
            install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        assertEquals("content://com.dorbevo.jcyfj.fileprovider/updates/update.apk", install!!.data.toString())
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, install!!.flags)
        assertArrayEquals(File("stubs/files/app.apk").readBytes(), File(app.cacheDir, "updates/update.apk").readBytes())
        assertEquals(1f, vm.uiState.value.downloadProgress)
        assertFalse(vm.uiState.value.isDownloading)
    }
}
