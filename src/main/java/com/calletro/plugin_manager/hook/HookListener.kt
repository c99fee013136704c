/*
 * Callback a startup hook invokes when its work is finished.
 */
package com.calletro.plugin_manager.hook

fun interface HookListener {
    fun onHookFinished()
}
