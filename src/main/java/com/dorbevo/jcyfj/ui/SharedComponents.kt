/*
 * Renders the episode picker for a video detail screen and a shared network image composable,
 * along with the dark-theme colours both use. ReusableEpisodeSection reads a list of play sources
 * and shows tabs to switch the source being viewed. It splits that source's episodes into pages of
 * 30 and lays the current page out as a five-column grid. It never changes the source or episode
 * selection itself; it reports taps through onSourceChange and onEpisodeClick, so the caller owns
 * uiSourceIndex and the playing indices. JcyNetworkImage wraps Coil's AsyncImage with a
 * GIF-capable loader, a browser User-Agent header and one placeholder drawable for loading, error
 * and empty states.
 */
package com.dorbevo.jcyfj.ui

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.dorbevo.jcyfj.R
import com.dorbevo.jcyfj.model.VodPlaySource

/**
 * Opaque ARGB colours shared by the composables below; accentColor also marks the playing episode
 * and the selected page tab.
 */
val TextGray = Color(0xFF9E9E9E)
val GoldColor = Color(0xFFFFC107)
val darkBg = Color(0xFF121212)
val accentColor = Color(0xFFBB86FC)
val surfaceColor = Color(0xFF1E1E1E)

/**
 * Lays out source tabs, page tabs and the episode grid in that order. It emits nothing when
 * uiSourceIndex is outside sources and treats a null episode list as empty. A playingEpisodeIndex
 * of -1 means nothing is playing.
 */
@Composable
fun ReusableEpisodeSection(
    sources: List<VodPlaySource>,
    uiSourceIndex: Int,
    playingSourceIndex: Int,
    playingEpisodeIndex: Int,
    onSourceChange: (Int) -> Unit,
    onEpisodeClick: (sourceIndex: Int, episodeIndex: Int) -> Unit,
    sourceNameMapper: (String) -> String
) {
    val currentSource = sources.getOrNull(uiSourceIndex) ?: return
    val episodes = currentSource.episodes ?: emptyList()

    var isReverse by remember { mutableStateOf(false) }
    // Pages of 30 episodes, with the last page holding the remainder, so 65 episodes give pages of
    // 30, 30 and 5.
    val rawChunks = remember(episodes) { episodes.chunked(30) }
    // Reversing flips only the order of the pages, not the episodes inside a page, so page labels
    // and grid cells still read in ascending order.
    val chunks = remember(rawChunks, isReverse) { if (isReverse) rawChunks.reversed() else rawChunks }
    // The chosen page survives recomposition but is not keyed to the source, so safeChunkIndex
    // keeps it in range and the effect below resets it.
    var chunkIndex by remember { mutableIntStateOf(0) }
    // Falls back to the first page when the stored index no longer fits, for example after
    // switching to a source with fewer pages.
    val safeChunkIndex = if (chunkIndex in chunks.indices) chunkIndex else 0

    // Re-runs when the viewed source, the playing position or the sort order changes. If the
    // viewed source is the playing one, it jumps to the page holding the playing episode;
    // otherwise it goes to the first page.
    LaunchedEffect(uiSourceIndex, playingSourceIndex, playingEpisodeIndex, isReverse) {
        if (uiSourceIndex == playingSourceIndex && playingEpisodeIndex != -1 && episodes.isNotEmpty()) {
            // Maps the episode index to its unreversed page, then mirrors it when reversed: with
            // 70 episodes, episode 65 lies in page 65 / 30 = 2, and with 3 pages reversed that
            // becomes 3 - 1 - 2 = 0.
            var targetChunk = playingEpisodeIndex / 30
            if (isReverse) {
                targetChunk = rawChunks.size - 1 - targetChunk
            }
            if (targetChunk in chunks.indices) {
                chunkIndex = targetChunk
            }
        } else {
            chunkIndex = 0
        }
    }

    // 1. Source Tabs
    if (sources.size > 1) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Text("播放线路", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(12.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                itemsIndexed(sources) { index, source ->
                    val isSelected = index == uiSourceIndex
                    val isPlaying = index == playingSourceIndex
                    // A null source name becomes an empty string before the lookup; the returned
                    // tag picks the tab colour and the display name becomes the tab title.
                    val (tagName, displayName) = com.dorbevo.jcyfj.util.SourceColorUtil.getSourceTagInfo(source.source ?: "", sourceNameMapper)
                    
                    // The tag colour is drawn over surfaceColor in the same rounded shape, and the
                    // selected tab gets a white border. A tap only reports the index, so the
                    // highlight moves only when the caller passes a new uiSourceIndex.
                    Box(
                        modifier = Modifier
                            .background(surfaceColor, RoundedCornerShape(6.dp))
                            .background(com.dorbevo.jcyfj.util.SourceColorUtil.getSourceColor(tagName), RoundedCornerShape(6.dp))
                            .then(if (isSelected) Modifier.border(1.5.dp, Color.White, RoundedCornerShape(6.dp)) else Modifier)
                            .clickable { onSourceChange(index) }
                            .padding(horizontal = 12.dp, vertical = 6.dp)
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(displayName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(2.dp))
                            // The playing source shows a play label in place of its episode count;
                            // a null episode list counts as zero.
                            Text(
                                if (isPlaying) "▶ 播放源" else "${source.episodes?.size ?: 0}集", 
                                color = Color.White.copy(alpha = 0.8f), 
                                fontSize = 9.sp
                            )
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }

    // 2. Episode Section
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "选集", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Shown whenever something is playing, even while a different source is being viewed;
            // the index is zero-based, so adding 1 gives the episode number.
            if (playingEpisodeIndex != -1) {
                Text(text = "当前播放: 第${playingEpisodeIndex + 1}集", color = accentColor, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(12.dp))
            }
            // 倒序按钮
            Row(
                modifier = Modifier.clickable { isReverse = !isReverse },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = if (isReverse) "正序" else "倒序", color = TextGray, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(4.dp))
                Icon(imageVector = Icons.AutoMirrored.Filled.Sort, contentDescription = null, modifier = Modifier.size(16.dp), tint = TextGray)
            }
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    // 分集 Chunk Tabs
    if (chunks.size > 1) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            itemsIndexed(chunks) { index, chunk ->
                val isSelected = index == safeChunkIndex
                // chunked never yields an empty page, so first() and last() cannot fail; the label
                // joins the titles of the page's first and last episodes.
                val label = "${chunk.first().title ?: ""}-${chunk.last().title ?: ""}"

                Box(
                    modifier = Modifier
                        .background(if (isSelected) Color(0x33BB86FC) else Color(0xFF2C2C2E), RoundedCornerShape(16.dp))
                        .then(if (isSelected) Modifier.border(1.dp, accentColor, RoundedCornerShape(16.dp)) else Modifier)
                        .clickable { chunkIndex = index }
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                ) {
                    Text(
                        label, 
                        color = if (isSelected) accentColor else Color.White, 
                        fontSize = 13.sp, 
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
    }

    // 选集网格
    val currentChunk = chunks.getOrNull(safeChunkIndex) ?: emptyList()
    val numRows = (currentChunk.size + 4) / 5

    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        for (row in 0 until numRows) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Every row has five equal-weight slots, and empty slots become spacers, so cells
                // in a short last row keep the same width.
                for (col in 0 until 5) {
                    val epIndex = row * 5 + col
                    if (epIndex < currentChunk.size) {
                        val episode = currentChunk[epIndex]
                        // Recovers the episode's position within the whole source for the playing
                        // check and the click callback; indexOf returns the first equal element,
                        // so equal episodes share that first index.
                        val globalIndex = episodes.indexOf(episode)
                        val isEpPlaying = (uiSourceIndex == playingSourceIndex && globalIndex == playingEpisodeIndex)
                        
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(50.dp)
                                .background(if (isEpPlaying) accentColor else surfaceColor, RoundedCornerShape(6.dp))
                                .clip(RoundedCornerShape(6.dp))
                                .clickable { onEpisodeClick(uiSourceIndex, globalIndex) },
                            contentAlignment = Alignment.Center
                        ) {
                            // Strips the characters 第 and 集 from the title so that only the number
                            // remains, so 第12集 shows as 12; a null title shows nothing.
                            Text(
                                text = episode.title?.replace("第", "")?.replace("集", "") ?: "",
                                color = if (isEpPlaying) Color.White else TextGray,
                                fontSize = 14.sp,
                                fontWeight = if (isEpPlaying) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Shows an image from a URL string or any other Coil model, with the placeholder drawable shown
 * while loading, on failure and when the model is null or blank.
 */
@Composable
fun JcyNetworkImage(
    model: Any? = null,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current
    
    // 将转义的斜杠还原，空白地址视为 null
    val safeModel = remember(model) {
        // Replaces JSON-escaped slashes, so a\/b.jpg becomes a/b.jpg; models that are not strings
        // pass through unchanged.
        val urlStr = if (model is String) model.replace("\\/", "/") else model
        // A blank string becomes null, which Coil renders with the fallback painter instead of
        // attempting a request.
        if (urlStr is String && urlStr.isBlank()) null else urlStr
    }
    
    // ImageLoader 只创建一次，并注册 GIF 解码
    val safeImageLoader = remember {
        val builder = ImageLoader.Builder(context)
        val componentRegistry = ComponentRegistry.Builder().apply {
            // Android P (API 28) and later decode animated images with the platform ImageDecoder;
            // older versions use Coil's GifDecoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }.build()
        builder.components(componentRegistry).build()
    }

    // Rebuilt on every recomposition, with a crossfade and a desktop-browser User-Agent header
    // attached to the request.
    val safeImageRequest = ImageRequest.Builder(context)
        .data(safeModel)
        .crossfade(true)
        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
        .build()

    // 加载中、出错和空地址时都显示占位图
    val placeholderPainter = rememberAsyncImagePainter(model = R.drawable.img_loading_placeholder, imageLoader = safeImageLoader)
    // Each painter loads the same drawable through the loader above, giving separate painter
    // instances for the error and fallback slots.
    val errorPainter = rememberAsyncImagePainter(model = R.drawable.img_loading_placeholder, imageLoader = safeImageLoader)
    val fallbackPainter = rememberAsyncImagePainter(model = R.drawable.img_loading_placeholder, imageLoader = safeImageLoader)

    // The dark background sits behind the image and shows through transparent areas and during the
    // crossfade.
    AsyncImage(
        model = safeImageRequest,
        contentDescription = contentDescription,
        imageLoader = safeImageLoader,
        modifier = modifier.background(Color(0xFF1F1F1F)),
        placeholder = placeholderPainter,
        error = errorPainter,
        fallback = fallbackPainter,
        contentScale = contentScale
    )
}
