package com.ixsafen.blazesdk.closed_captions

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A page's captions: it loads a WebVTT file and shows the cue of the playback time it is given
 * ([seekTo]).
 */
class CaptionsView(context: Context) : TextView(context) {

    private class Cue(val startSeconds: Double, val endSeconds: Double, val text: String)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var cues: List<Cue> = emptyList()

    /** The playback time shown last, in seconds. */
    private var positionSeconds = 0.0

    /** True once [loadAndInitialize] is done; the captions may still be loading. */
    var isLoaded = false
        private set

    /** Empty and hidden until captions are shown. */
    fun prepare() {
        text = ""
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        setTextColor(Color.WHITE)
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
        hide()
    }

    fun loadAndInitialize(onLoaded: () -> Unit) {
        isLoaded = true
        onLoaded()
    }

    /** Fetches the WebVTT file at [url] and shows its cue of the time shown last. */
    fun loadCaptions(url: String) {
        scope.launch {
            cues = withContext(Dispatchers.IO) {
                runCatching {
                    client.newCall(Request.Builder().url(url).build()).execute().use { parse(it.body?.string().orEmpty()) }
                }.getOrDefault(emptyList())
            }
            seekTo(positionSeconds)
        }
    }

    /** Shows the text of the cue at [seconds], nothing between cues. */
    fun seekTo(seconds: Double) {
        positionSeconds = seconds
        text = cues.firstOrNull { seconds >= it.startSeconds && seconds < it.endSeconds }?.text.orEmpty()
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    fun destroy() {
        scope.cancel()
    }

    private companion object {
        val client: OkHttpClient by lazy { OkHttpClient() }

        val timing = Regex("""(\S+)\s+-->\s+(\S+)""")

        /** A WebVTT file's cues: a timing line and the text lines below it. */
        fun parse(vtt: String): List<Cue> = vtt.replace("\r\n", "\n").split(Regex("\n{2,}")).mapNotNull { block ->
            val lines = block.lines()
            val at = lines.indexOfFirst { timing.containsMatchIn(it) }
            if (at < 0) return@mapNotNull null
            val (start, end) = timing.find(lines[at])!!.destructured
            Cue(seconds(start), seconds(end), lines.drop(at + 1).joinToString("\n").trim())
        }

        /** "01:02.500" or "00:01:02.500" in seconds. */
        fun seconds(time: String): Double = time.split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() }
    }
}
