package com.calletro.util

import android.content.Context

/**
 * Holds the application context, set once at app start by the start-up initializer.
 */
object AppContext {
    private lateinit var context: Context

    @JvmStatic
    fun get(): Context = context

    @JvmStatic
    fun set(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
