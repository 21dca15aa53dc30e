package com.dorbevo.jcyfj

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.stubs.ApiStub
import com.dorbevo.jcyfj.ui.play.PlayScreen
import com.dorbevo.jcyfj.ui.play.VideoPlayerContent
import com.dorbevo.jcyfj.viewmodel.PlayUiState
import com.dorbevo.jcyfj.viewmodel.PlayViewModel
import java.io.IOException
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Robolectric has no decoders: ExoPlayer loads the stand-in's HLS stream (4 s, two segments), leaves its unsupported
// H.264 and AAC tracks unselected and still reaches STATE_READY; playback then runs on Robolectric's clock, so
// advancing the clock plays an episode to STATE_ENDED.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PlayTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val model = PlayViewModel()
    private val state get() = model.uiState.value

    private fun proxied(ep: Int) = "/proxy_m3u8?url=" + Uri.encode(state.playSources[0].episodes!![ep].url)
    private fun synced() = ApiStub.requests.filter { it.startsWith("/api.php/user/addHistory") }.map { it.substringAfter("play_idx=").toInt() }
    /** Advances Robolectric's clock in half seconds until [condition] holds: the player's thread runs on that clock. */
    private fun playUntil(condition: () -> Boolean) =
        awaitOnMainLooper { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); condition() }

    @Before fun loggedOut() = UserManager.logout()
    @After fun release() = model.releasePlayer()

    @Test fun playsTheEpisodeThroughTheProxyAndHistoryFollowsEpisodeChanges() {
        logIn()
        var shown by mutableStateOf(true)
        rule.setContent { if (shown) PlayScreen(5, 0, 0, { shown = false }, model) }
        rule.awaitText("灵笼")
        rule.onNodeWithText("倍速").assertExists() // the controls over the video
        rule.onNodeWithContentDescription("PiP").assertExists()
        rule.onNodeWithText("当前播放: 第1集").assertExists() // the info section's episodes
        playUntil { model.player!!.playbackState == Player.STATE_READY }
        assertTrue(proxied(0) in ApiStub.requests)
        assertEquals(System.getProperty("jcyfj.media.proxy") + proxied(0), model.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Each sync is awaited before the next move: concurrent requests may reach the stand-in in any order.
        awaitOnMainLooper { synced() == listOf(1) }
        rule.onNodeWithText("02").performClick()
        awaitOnMainLooper { synced() == listOf(1, 2) }
        model.playNextEpisode()
        awaitOnMainLooper { synced() == listOf(1, 2, 3) }
        model.playPrevEpisode()
        awaitOnMainLooper { synced() == listOf(1, 2, 3, 2) }
        playUntil { state.playingEpIdx == 2 } // the end of an episode plays the next one
        awaitOnMainLooper { synced() == listOf(1, 2, 3, 2, 3) }
        assertTrue(proxied(2) in ApiStub.requests)
        assertEquals(System.getProperty("jcyfj.media.proxy") + proxied(2), model.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        shown = false // onBack: the page goes
        rule.waitForIdle()
        assertNull(model.player)
    }

    @Test fun bufferingFor15SecondsTimesOutAndRetryLoadsAgain() {
        ServerSocket(0).use { silent -> // takes the connection, never answers
            System.setProperty("jcyfj.media.proxy", "http://127.0.0.1:${silent.localPort}")
            model.initPlayer(app)
            model.loadVideoData(5, 0, 0)
            awaitOnMainLooper { state.info != null && model.player!!.playbackState == Player.STATE_BUFFERING }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14_900))
            assertFalse(state.isError)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals("加载超时，请检查网络或切换线路", state.error)
        }
        ApiStub.start() // the proxy setting back on the stand-in
        model.retry()
        assertFalse(state.isError)
        playUntil { model.player!!.playbackState == Player.STATE_READY }
        assertTrue(proxied(0) in ApiStub.requests)
    }

    @Test fun missingAddressAndRefusedConnectionShowTheirTexts() {
        model.initPlayer(app)
        model.loadVideoData(5, 0, 12) // 12 episodes: no 13th
        awaitOnMainLooper { state.isError }
        assertEquals("播放地址无效", state.error)

        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("jcyfj.media.proxy", "http://127.0.0.1:$closedPort")
        model.changeEpisode(0, 0)
        assertFalse(state.isError)
        // after the loader's own retries; small steps, so its thread keeps up with the clock before the 15 s timeout
        awaitOnMainLooper(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(40); state.isError }
        assertEquals("网络连接失败", state.error)
    }

    @Test fun failedDetailRequestShowsTheNetworkError() {
        ApiStub.beforeReply = { if ("getDetail" in it) throw IOException("offline") }
        rule.setContent { PlayScreen(5, 0, 0, {}, model) }
        rule.awaitText("网络错误")
    }

    @Test fun slowDragOnTheRightHalfInFullscreenLowersTheVolume() {
        lateinit var context: Context
        rule.setContent {
            context = LocalContext.current
            VideoPlayerContent(model, PlayUiState(), isFullscreen = true, isPipMode = false, onFullscreenToggle = {}, onBack = {})
        }
        val audio = context.getSystemService(AudioManager::class.java)!!
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        // A fifth of the height down, 4 px an event, above the video surface in the middle.
        rule.onRoot().performTouchInput {
            down(Offset(width * 0.8f, height * 0.1f))
            repeat((height / 20).toInt()) { moveBy(Offset(0f, 4f)) }
            up()
        }
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < max)
    }

    @Test fun nextAtTheLastEpisodeStaysThere() {
        model.initPlayer(app)
        model.loadVideoData(5, 0, 11)
        playUntil { model.player!!.playbackState == Player.STATE_READY }
        assertFalse(model.hasNext())
        model.playNextEpisode()
        playUntil { model.player!!.playbackState == Player.STATE_ENDED } // the end does not move on either
        assertEquals(11, state.playingEpIdx)
        assertNull(state.toast)
        assertEquals(1, ApiStub.requests.count { it.startsWith("/proxy_m3u8") })
    }
}
