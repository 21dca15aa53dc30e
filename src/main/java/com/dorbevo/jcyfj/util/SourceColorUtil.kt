package com.dorbevo.jcyfj.util

import androidx.compose.ui.graphics.Color

/**
 * The tag of a play source is its code (for example "ffm3u8"); the display name is what the mapper
 * gives for that code.
 */
object SourceColorUtil {
    fun getSourceTagInfo(name: String, mapper: (String) -> String): Pair<String, String> = name to mapper(name)

    // Unknown codes get no colour of their own, so the surface shows through.
    fun getSourceColor(tag: String): Color = when (tag) {
        "mp4" -> Color(0x994CAF50)
        "ffm3u8" -> Color(0x992196F3)
        "bfzym3u8" -> Color(0x99FF9800)
        "dbm3u8" -> Color(0x99E91E63)
        else -> Color.Transparent
    }
}
