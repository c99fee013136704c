package com.calletro.plugin_manager.hook

import android.content.Context

/** A plugin with work at the app's start; it tells [HookListener] when it is done. */
interface ApplicationLoaderHookUpI {
    fun executeOnStartup(context: Context, listener: HookListener)

    fun executeOnApplicationReady(context: Context, listener: HookListener)
}
