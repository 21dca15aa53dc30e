package com.dorbevo.jcyfj

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app without surefire: boots Robolectric + MainActivity and runs commands (one an argument, or ';'-separated):
 *   tree            print the Compose semantics tree (every window)
 *   click <text>    click the node that shows <text> (or has it as content description)
 *   input <text>    type <text> into the focused text field, then press its keyboard action (search, go) if it has one
 *   back            system back
 *   wait <ms>       let <ms> pass (the app's timers, network replies)
 *   shot <file.png> draw the windows into a PNG
 *   -               then read commands from stdin, one a line, until EOF or "quit"
 * The API stand-in (stubs/ApiStub.kt) is started by ManifestProviders.
 * mvn -q test-compile exec:exec@run-app -Dapp="wait 3000;tree;click 专题;shot target/screenshots/topic.png"
 */
fun main(args: Array<String>) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    // AppSession runs in Robolectric's sandbox class loader: the commands go over as a system property
    val commands = args.flatMap { it.split(';') }.map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { listOf("tree") }
    System.setProperty("app.commands", commands.joinToString("\n"))
    val result = JUnitCore.runClasses(AppSession::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun run() {
        // as if the user had allowed notifications
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        for (line in System.getProperty("app.commands").lines()) {
            if (line == "-") {
                while (true) {
                    print("> "); System.out.flush()
                    val next = readLine()?.trim() ?: break
                    if (next == "quit") break
                    runCatching { execute(next) }.onFailure { println("error: ${it.message?.lines()?.firstOrNull()}") }
                }
            } else execute(line)
        }
    }

    private fun execute(line: String) {
        val arg = line.substringAfter(' ', "").trim()
        when (line.substringBefore(' ')) {
            "" -> {}
            "tree" -> { rule.waitForIdle(); println(rule.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE)) }
            "click" -> {
                val matcher = listOf(hasText(arg), hasContentDescription(arg))
                    .firstOrNull { rule.onAllNodes(it).fetchSemanticsNodes().isNotEmpty() }
                    ?: error("no node shows '$arg' (as text or content description)")
                val node = rule.onAllNodes(matcher).onFirst()
                // the node's own click action, as accessibility does: a touch at its centre may land on a small child's target
                if (SemanticsActions.OnClick in node.fetchSemanticsNode().config) node.performSemanticsAction(SemanticsActions.OnClick)
                else node.performClick()
                rule.waitForIdle()
                println("clicked '$arg'")
            }
            "input" -> {
                val field = rule.onNode(isFocused())
                field.performTextInput(arg)
                // then the keyboard's action key where the field declares a real one (search, go); a plain field's is Default
                val config = field.fetchSemanticsNode().config
                if (SemanticsActions.OnImeAction in config &&
                    config.getOrElse(SemanticsProperties.ImeAction) { ImeAction.Default } !in setOf(ImeAction.Default, ImeAction.None)
                ) field.performImeAction()
                rule.waitForIdle()
                println("typed '$arg'")
            }
            "back" -> { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle(); println("back") }
            "wait" -> {
                val end = System.currentTimeMillis() + arg.toLong()
                while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(16); Thread.sleep(16) }
                rule.waitForIdle()
                println("waited $arg ms")
            }
            "shot" -> {
                rule.waitForIdle()
                val out = File(arg.ifEmpty { "target/screenshots/app.png" }).absoluteFile
                val bitmap = Screens.write(rule.activity, out)
                println("wrote $out (${bitmap.width}x${bitmap.height})")
            }
            else -> println("unknown command: $line (tree | click <text> | input <text> | back | wait <ms> | shot <file.png> | quit)")
        }
    }
}
