package com.ixsafen.blazesdk.interactions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * A page's interactive overlay: a web page that gets the interaction's data and posts the
 * viewer's answer back through `BlazeInteraction.answer(...)`.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class InteractionView(context: Context) : WebView(context) {

    /** Told of the viewer's answer. */
    fun interface Listener {
        fun onAnswer(interactionId: String, answer: String)
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        settings.javaScriptEnabled = true
    }

    /** Loads the interaction [id]'s page, which reads its data from `window.BlazeInteraction`. */
    fun load(
        id: String,
        htmlUrl: String,
        initData: String?,
        designOverrides: String?,
        userAnswer: String?,
        listener: Listener,
    ) {
        removeJavascriptInterface(BRIDGE)
        addJavascriptInterface(Bridge(id, initData, designOverrides, userAnswer, listener), BRIDGE)
        loadUrl(htmlUrl)
    }

    private class Bridge(
        private val id: String,
        private val initData: String?,
        private val designOverrides: String?,
        private val userAnswer: String?,
        private val listener: Listener,
    ) {
        @JavascriptInterface
        fun initData(): String? = initData

        @JavascriptInterface
        fun designOverrides(): String? = designOverrides

        @JavascriptInterface
        fun userAnswer(): String? = userAnswer

        @JavascriptInterface
        fun answer(answer: String) = listener.onAnswer(id, answer)
    }

    private companion object {
        const val BRIDGE = "BlazeInteraction"
    }
}
