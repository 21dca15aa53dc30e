// Stand-in for the app's backend (every /api.php/ path of network/ApiService.kt) and its media proxy
// (/proxy_m3u8?url=...), used by the tests and the launcher. It serves stubs/data.json (with "{base}" replaced by
// its own address), the placeholder images in stubs/img, stubs/files (the update apk) and short HLS streams in
// stubs/media, made once with ffmpeg's test sources. It listens on a free loopback port; nothing leaves the machine.
package com.dorbevo.jcyfj.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread

object ApiStub {
    private class Vod(
        val id: Int, val type: Int, val name: String, val year: String, val area: String, val score: String,
        val remarks: String, val pubdate: String, val hits: List<Int>, val banner: Boolean, val director: String,
        val actor: String, val content: String, val play: Map<String, Int>
    )
    private class Topic(
        val id: Int, val name: String, val type: String, val time: Long, val date: String, val remarks: String,
        val blurb: String, val content: String, val hits: Int, val vods: List<Int>
    )
    private class User(
        val user_id: Int, val user_name: String, var password: String, var user_nick_name: String?,
        val user_portrait: String?, val user_points: Int, val is_vip: Boolean, val vip_end_date: String?
    )
    private class Log(val id: Int, val vod_id: Int, val sid: Int, val nid: Int, val time: Long)
    private class Data(
        val poster: String, val banner: String, val media: List<String>, val categories: JsonElement,
        val vods: List<Vod>, val week: List<List<Int>>, val topics: List<Topic>, val hot: List<String>,
        val update: JsonElement, val users: MutableList<User>, val fav: MutableMap<Int, MutableList<Int>>,
        val history: MutableMap<Int, MutableList<Log>>
    )

    private val dir = File("stubs")
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val days = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    private val seen = mutableListOf<String>()
    private var server: HttpServer? = null
    private var base = ""
    private lateinit var d: Data

    /** Every request seen since the last reset: path plus raw query (for a POST, its url-encoded form). */
    val requests: List<String> get() = synchronized(seen) { seen.toList() }

    /** Runs before each API reply, with the request as [requests] lists it: a test holds a reply back with it, as a slow
     *  network does, or throws to fail it (a 500). Reset clears it. */
    @Volatile var beforeReply: (String) -> Unit = {}

    @Synchronized
    fun start(): String {
        if (server == null) {
            reset()
            val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "api-stub").apply { isDaemon = true } }
            s.createContext("/") { ex -> handle(ex) }
            // The dispatcher thread takes its daemon flag from the thread that starts it: it must not keep the JVM up.
            thread(isDaemon = true) { s.start() }.join()
            base = "http://127.0.0.1:${s.address.port}/"
            server = s
        }
        System.setProperty("jcyfj.api.base", base)
        System.setProperty("jcyfj.media.proxy", base.dropLast(1))
        return base
    }

    @Synchronized
    fun reset() {
        d = gson.fromJson(File(dir, "data.json").readText(), Data::class.java)
        synchronized(seen) { seen.clear() }
        beforeReply = {}
    }

    private fun handle(ex: HttpExchange) {
        try {
            val body = if (ex.requestMethod == "POST") ex.requestBody.readBytes().toString(Charsets.UTF_8) else ""
            val query = listOfNotNull(ex.requestURI.rawQuery, body.ifEmpty { null }).joinToString("&")
            val path = ex.requestURI.rawPath
            val request = if (query.isEmpty()) path else "$path?$query"
            synchronized(seen) { seen += request }
            val q = query.split('&').filter { it.isNotEmpty() }
                .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
            when {
                path.startsWith("/api.php/") -> {
                    beforeReply(request)
                    val json = synchronized(this) { gson.toJson(api(path.removePrefix("/api.php/"), q)) }
                    send(ex, 200, "application/json; charset=utf-8", json.replace("{base}", base).toByteArray())
                }
                path == "/proxy_m3u8" -> proxy(ex, q["url"].orEmpty())
                else -> {
                    val f = File(dir, path).normalize()
                    val static = listOf("img", "files", "media").any { f.startsWith(File(dir, it)) }
                    if (static && f.isFile) send(ex, 200, type(f.name), f.readBytes())
                    else send(ex, 404, "text/plain", "not found".toByteArray())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, "text/plain", e.toString().toByteArray()) }
        } finally {
            ex.close()
        }
    }

    // Fetches the url and returns it; a playlist's relative lines are made absolute against that url, since the
    // player resolves them against the proxy's address otherwise.
    private fun proxy(ex: HttpExchange, url: String) {
        val conn = URI(url).toURL().openConnection() as HttpURLConnection
        val code = conn.responseCode
        val bytes = (if (code < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        val text = bytes.toString(Charsets.UTF_8)
        if (code != 200 || !text.startsWith("#EXTM3U")) return send(ex, code, conn.contentType ?: "text/plain", bytes)
        val out = text.lines().joinToString("\n") { l ->
            if (l.isBlank() || l.startsWith("#")) l else URI(url).resolve(l.trim()).toString()
        }
        send(ex, 200, "application/vnd.apple.mpegurl", out.toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    private fun type(name: String) = when (name.substringAfterLast('.')) {
        "png" -> "image/png"
        "m3u8" -> "application/vnd.apple.mpegurl"
        "ts" -> "video/mp2t"
        "apk" -> "application/vnd.android.package-archive"
        "html" -> "text/html; charset=utf-8"
        else -> "application/octet-stream"
    }

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun ok(data: Any?, msg: String = "success") = mapOf("code" to 200, "msg" to msg, "data" to data)
    private fun fail(code: Int, msg: String) = mapOf("code" to code, "msg" to msg)

    private fun vod(id: Int?) = d.vods.find { it.id == id }
    private fun user(id: Int?) = d.users.find { it.user_id == id }
    private fun <T> slice(list: List<T>, page: Int, limit: Int) = list.drop((page - 1).coerceAtLeast(0) * limit).take(limit)
    private fun lastPage(total: Int, limit: Int) = maxOf(1, (total + limit - 1) / limit)

    private fun item(v: Vod) = mapOf(
        "vod_id" to v.id, "type_id" to v.type, "vod_name" to v.name, "vod_pic" to d.poster,
        "banner_img" to (if (v.banner) d.banner else null), "vod_remarks" to v.remarks, "vod_score" to v.score,
        "vod_pubdate" to v.pubdate, "vod_year" to v.year, "vod_area" to v.area,
        "type_name" to d.categories.asJsonArray.map { it.asJsonObject }
            .find { it["type_id"].asInt == v.type }?.get("type_name")?.asString
    )

    private fun paged(list: List<Vod>, page: Int, limit: Int) = mapOf(
        "total" to list.size, "per_page" to limit, "current_page" to page,
        "last_page" to lastPage(list.size, limit), "data" to slice(list, page, limit).map(::item)
    )

    private fun userInfo(u: User, token: String? = null) = gson.toJsonTree(u).asJsonObject.apply {
        remove("password")
        addProperty("token", token)
    }

    private fun api(path: String, q: Map<String, String>): Any? {
        val page = q["page"]?.toIntOrNull() ?: 1
        val uid = q["user_id"]?.toIntOrNull()
        val vid = q["vod_id"]?.toIntOrNull()
        return when (path) {
            "vod/getCategory" -> ok(d.categories)
            "vod/getRegions" -> ok(d.vods.map { it.area }.distinct().map { mapOf("value" to it) })
            "vod/getYears" -> ok(d.vods.map { it.year }.distinct().sortedDescending().map { mapOf("value" to it) })
            "vod/getList" -> ok(paged(d.vods.filter {
                (q["type_id"] == null || it.type.toString() == q["type_id"]) &&
                    (q["year"] == null || it.year == q["year"]) && (q["region"] == null || it.area == q["region"])
            }, page, q["limit"]?.toIntOrNull() ?: 18))
            "vod/getBanner" -> ok(d.vods.filter { it.banner }.map(::item))
            "vod/getDetail" -> vod(q["id"]?.toIntOrNull())?.let { v ->
                ok(mapOf(
                    "base_info" to item(v) + mapOf("vod_content" to v.content, "vod_director" to v.director, "vod_actor" to v.actor),
                    "play_list" to v.play.entries.mapIndexed { s, (source, n) ->
                        mapOf("source" to source, "episodes" to (1..n).map { e ->
                            mapOf("title" to (if (n == 1) "正片" else "第%02d集".format(e)), "url" to d.media[(s + e - 1) % d.media.size])
                        })
                    }
                ))
            } ?: fail(404, "影片不存在")
            "vod/getWeekList" -> ok(d.week.mapIndexed { i, ids ->
                mapOf("day_idx" to i + 1, "day_text" to days[i], "list" to ids.mapNotNull(::vod).map(::item))
            })
            "vod/soSuo" -> {
                val kw = q["keyword"].orEmpty().trim()
                val found = if (kw.isEmpty()) emptyList() else d.vods.filter { it.name.contains(kw, ignoreCase = true) }
                if (found.isEmpty()) fail(404, "未找到相关内容") else ok(found.map(::item))
            }
            "vod/getTopicList" -> ok(mapOf("total" to d.topics.size, "current_page" to page, "data" to slice(d.topics, page, 4).map {
                mapOf("topic_id" to it.id, "topic_name" to it.name, "topic_pic" to d.banner, "topic_remarks" to it.remarks,
                    "topic_blurb" to it.blurb, "topic_hits" to it.hits, "topic_time_text" to it.date)
            }))
            "vod/getHotSearch" -> ok(d.hot)
            "vod/getTopicDetail" -> d.topics.find { it.id == q["id"]?.toIntOrNull() }?.let { t ->
                val p = paged(t.vods.mapNotNull(::vod), page, 12)
                ok(mapOf(
                    "topic_info" to mapOf("topic_id" to t.id, "topic_name" to t.name, "topic_pic" to d.banner,
                        "topic_content" to t.content, "topic_hits" to t.hits, "topic_remarks" to t.remarks,
                        "topic_time" to t.time, "topic_type" to t.type),
                    "vod_list" to p["data"], "page_info" to p - "data"
                ))
            } ?: fail(404, "专题不存在")
            "vod/getRankList" -> {
                val key: (Vod) -> Double = when (q["by"] ?: "week") {
                    "week" -> { v -> v.hits[0].toDouble() }
                    "month" -> { v -> v.hits[1].toDouble() }
                    "hits" -> { v -> v.hits[2].toDouble() }
                    "score" -> { v -> v.score.toDouble() }
                    else -> return fail(400, "排序方式错误")
                }
                val type = q["type_id"]?.toIntOrNull() ?: 0
                ok(d.vods.filter { type == 0 || it.type == type }.sortedByDescending(key)
                    .take(q["limit"]?.toIntOrNull() ?: 20).map(::item))
            }
            "vod/getMovies" -> ok(d.vods.filter { it.type.toString() == q["type_id"] }.take(12).map(::item))
            "vod/getLatest" -> ok(d.vods.sortedByDescending { it.pubdate }.take(12).map(::item))
            "vod/upAppData" -> d.update

            "user/register" -> {
                val name = q["username"].orEmpty()
                when {
                    name.isBlank() || q["password"].isNullOrBlank() -> fail(400, "账号或密码不能为空")
                    d.users.any { it.user_name == name } -> fail(400, "用户名已存在")
                    else -> {
                        d.users += User((d.users.maxOfOrNull { it.user_id } ?: 0) + 1, name, q["password"]!!, name, null, 0, false, null)
                        ok(null, "注册成功")
                    }
                }
            }
            "user/login" -> {
                val u = d.users.find { it.user_name == q["username"] }
                when {
                    u == null -> fail(400, "用户不存在")
                    u.password != q["password"] -> fail(400, "密码错误")
                    else -> ok(userInfo(u, UUID.randomUUID().toString().replace("-", "")), "登录成功")
                }
            }
            "user/updateInfo" -> {
                val u = user(uid) ?: return fail(404, "用户不存在")
                when (q["type"]) {
                    "1" -> ok(null, "修改成功").also { u.user_nick_name = q["new_nick_name"] }
                    "2" -> if (u.password != q["old_pwd"]) fail(400, "原密码错误")
                        else if (q["new_pwd"].isNullOrBlank()) fail(400, "新密码不能为空")
                        else ok(null, "修改成功").also { u.password = q["new_pwd"]!! }
                    else -> fail(400, "参数错误")
                }
            }
            "user/logoff" -> {
                val u = user(uid) ?: return fail(404, "用户不存在")
                if (u.password != q["password"]) return fail(400, "密码错误")
                d.users -= u
                d.fav -= u.user_id
                d.history -= u.user_id
                ok(null, "账号已注销")
            }
            "user/fav" -> {
                if (uid == null || vod(vid) == null) return fail(404, "影片不存在")
                val favs = d.fav.getOrPut(uid) { mutableListOf() }
                val added = vid !in favs
                if (added) favs.add(0, vid!!) else favs -= vid!!
                ok(mapOf("is_fav" to added), if (added) "收藏成功" else "已取消收藏")
            }
            "user/checkFav" -> mapOf("code" to 200, "is_fav" to (d.fav[uid]?.contains(vid) == true))
            "user/getFav" -> ok(slice(d.fav[uid].orEmpty().mapNotNull(::vod), page, q["limit"]?.toIntOrNull() ?: 20).map(::item))
            "user/addHistory" -> {
                if (uid == null || vod(vid) == null) return fail(404, "影片不存在")
                val logs = d.history.getOrPut(uid) { mutableListOf() }
                logs.removeAll { it.vod_id == vid }
                val id = (d.history.values.flatten().maxOfOrNull { it.id } ?: 0) + 1
                logs.add(0, Log(id, vid!!, q["play_group_idx"]?.toIntOrNull() ?: 0, q["play_idx"]?.toIntOrNull() ?: 1,
                    System.currentTimeMillis() / 1000))
                ok(null, "记录成功")
            }
            "user/getHistory" -> ok(slice(d.history[uid].orEmpty(), page, q["limit"]?.toIntOrNull() ?: 20).mapNotNull { l ->
                vod(l.vod_id)?.let { item(it) + mapOf("ulog_id" to l.id, "ulog_time" to l.time, "ulog_sid" to l.sid,
                    "ulog_nid" to l.nid, "play_group_idx" to l.sid, "play_idx" to l.nid) }
            })
            else -> fail(404, "接口不存在")
        }
    }
}
