/*
 * Draws the top of a topic's lazy list. It emits a fixed 260 dp box, then the title text. The box
 * stacks the cover image, a gradient overlay and a back button. The caller's onBack is passed
 * straight to the button's click handler. A TopicInfo supplies both the cover image source and the
 * name.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevo.jcyfj.model.TopicInfo

// Header item of the topic list: cover image with a fading gradient, back button and topic title.
@Composable
internal fun LazyItemScope.TopicDetailHeaderItem(info: TopicInfo, onBack: () -> Unit) {
    // Box children draw in order, so the overlay covers the image and the button sits on top of
    // both. TopStart puts the button at the top-left corner before its padding is applied.
    Box(modifier = Modifier.fillMaxWidth().height(260.dp), contentAlignment = Alignment.TopStart) {
        JcyNetworkImage(info.topic_pic, null, Modifier.fillMaxSize())
        // startY is in pixels but the box height is in dp, so where the fade to darkBg begins
        // depends on screen density.
        Box(modifier = Modifier.fillMaxSize().background(
            Brush.verticalGradient(colors = listOf(Color.Transparent, darkBg), startY = 300f)
        ))
        // Padding comes before background, so the translucent circle is drawn only around the
        // button itself and sits away from the box's corner.
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .padding(start = 10.dp, top = 40.dp)
                .background(Color.Black.copy(0.3f), CircleShape)
        ) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = Color.White)
        }
    }

    // A null topic_name falls back to an empty string, so the Text is still emitted below the
    // header box.
    Text(
        text = info.topic_name ?: "",
        modifier = Modifier.padding(horizontal = 16.dp).padding(top = 8.dp),
        color = Color.White,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold
    )
}
