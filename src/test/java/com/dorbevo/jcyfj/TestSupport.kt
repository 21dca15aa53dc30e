package com.dorbevo.jcyfj

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.dorbevo.jcyfj.model.UserManager
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Under Robolectric the test thread is the main thread: replies from the stand-in (and WorkManager's work) land on the
 *  main looper, whose queued tasks run only when the test idles it. Idles it until [condition] holds. */
fun awaitOnMainLooper(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Keeps idling the main looper for [millis] of wall time, so that replies still on their way land. */
fun idleMainLooperFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Waits until some node shows [text] (as text or content description, substring when [substring]), letting the
 *  composition's clock run meanwhile (the app's delays, such as the 1.5 s splash, count on it). */
fun ComposeTestRule.awaitText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
    awaitOnMainLooper(timeoutMillis) {
        mainClock.advanceTimeBy(16)
        onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() ||
            onAllNodes(hasContentDescription(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

/** Logs the stand-in's seeded user in, as the login screen does. */
fun logIn() = runBlocking { UserManager.login(ApiClient.apiService.login("demo", "123456").data!!) }
