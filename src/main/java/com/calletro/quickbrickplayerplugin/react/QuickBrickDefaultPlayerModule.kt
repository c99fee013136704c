/*
 * Exposes player commands to React Native JavaScript. Most commands take a view tag: withView
 * queues a UI block that resolves the tag to a QuickBrickDefaultPlayerView and runs the command on
 * it. Many commands forward through the view's nullable player, so they do nothing when no player
 * is attached. Time values arrive from JavaScript in seconds and are converted to milliseconds
 * before reaching the player. stopBackgroundPlayback is the exception: it works on the player held
 * by SharedPlayerViewModel, not on a view.
 */
package com.calletro.quickbrickplayerplugin.react

import android.os.Build
import android.view.View
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.SharedPlayerViewModel
import com.calletro.util.APLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.UIManagerModule

open class QuickBrickDefaultPlayerModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object {
        private const val TAG = "QuickBrickDefaultPlayerModule"

        /** Converts time in seconds (Double) to milliseconds (Long) */
        fun Double.toMillis(): Long {
            // Truncates toward zero: 2.5 becomes 2500, and 0.0009 (0.9 ms) becomes 0.
            return (this * 1000).toLong()
        }
    }

    /**
     * Resolves the view for [reactTag] on the UI queue and runs [action] on it
     * when it is an instance of [expectedViewType]; otherwise [orElse] is told why.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> withView(reactTag: Int, expectedViewType: Class<T>, orElse: (Exception) -> Unit = {}, action: (T) -> Unit) {
        val uiManager = context.getNativeModule(UIManagerModule::class.java)
            ?: return orElse(IllegalStateException("UIManagerModule is not available"))
        // The block runs later on the UI thread, so the action and orElse both run after the
        // calling method has returned; results can only come back through callbacks such as a
        // Promise.
        uiManager.addUIBlock { nativeViewHierarchyManager ->
            try {
                val resolvedView: View? = nativeViewHierarchyManager.resolveView(reactTag)
                // A null or differently typed view fails this check, so the action is skipped
                // and the cast below cannot fail.
                if (expectedViewType.isInstance(resolvedView)) {
                    action.invoke(resolvedView as T)
                } else {
                    orElse(IllegalStateException("No player view found for tag $reactTag"))
                }
            } catch (e: IllegalViewOperationException) {
                APLogger.error(TAG, "Error while trying to resolve view or apply action", e)
                orElse(e)
                // After orElse has been told of the failure, the exception is rethrown, so it
                // still leaves the UI block.
                throw e
            }
        }
    }

    /**
     * JavaScript looks up this module by this name, which is the same as TAG.
     */
    override fun getName() = TAG

    @ReactMethod
    fun cancelSleepTimer(reactTag: Int) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.cancelSleepTimer()
        }
    }

    @ReactMethod
    fun closePiP(reactTag: Int) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && view.isPlayerInPipState) {
                context.currentActivity?.finish()
            }
        }
    }

    @ReactMethod
    fun disablePiP(reactTag: Int) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.setPiPAllowed(false)
        }
    }

    @ReactMethod
    fun forward(reactTag: Int, offset: Double) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.ff(offset.toMillis())
        }
    }

    @ReactMethod
    fun getSleepTimerEnd(reactTag: Int, promise: Promise) {
        // The promise is rejected if the view does not resolve to the expected type; with no player
        // it resolves to null.
        withView(reactTag, QuickBrickDefaultPlayerView::class.java, orElse = { promise.reject(TAG, it) }) { view ->
            promise.resolve(view.player?.getSleepTimerEnd())
        }
    }

    @ReactMethod
    fun pause(reactTag: Int) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.pause()
        }
    }

    /**
     * Attempts to play current media content.
     * Ignores the request when the app is in background mode.
     */
    @ReactMethod
    fun play(reactTag: Int) {
        // The foreground check runs on the calling thread before the UI block is queued, not when
        // the block runs.
        if (QuickBrickDefaultPlayerManager.isAppInForeground(context)) {
            withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
                view.play()
            }
        } else {
            APLogger.info( TAG, "Ignoring request to resume playback in background mode")
        }
    }

    @ReactMethod
    fun rewind(reactTag: Int, offset: Double) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.rw(offset.toMillis())
        }
    }

    @ReactMethod
    fun seekTo(reactTag: Int, position: Double, tolerance: Double) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.seekTo(position.toMillis())
        }
    }

    @ReactMethod
    fun selectAudioTrackById(reactTag: Int, trackId: String) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.selectAudioTrackById(trackId)
        }
    }

    @ReactMethod
    fun selectTextTrackById(reactTag: Int, trackId: String?) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.selectTextTrackById(trackId)
        }
    }

    @ReactMethod
    fun startSleepTimer(reactTag: Int, timestamp: Double) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            view.player?.startSleepTimer(timestamp)
        }
    }

    /**
     * Stops playback of the shared player, if there is one.
     * Can be used independently from current [View] instance.
     */
    @ReactMethod
    fun stopBackgroundPlayback(): IPlayer? {
        // This is the current LiveData value; it is null when no shared player exists.
        val player = SharedPlayerViewModel.getOrCreateInstance().playerLiveData.value

        if (player != null) {
            // Stopping is posted to the UI queue thread, so the player is returned before stop has
            // run.
            context.runOnUiQueueThread {
                player.stop()
            }
            return player
        }
        return null
    }

    @ReactMethod
    fun togglePip(reactTag: Int) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { view ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.enterPiPIfNecessary()
            }
        }
    }
}
