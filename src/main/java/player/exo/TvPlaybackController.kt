/*
 * On TV devices, stops playback from starting while the hosting activity is paused.
 * attachLifecycle registers this object as a lifecycle observer on the React view's activity. Its
 * ON_PAUSE and ON_RESUME callbacks toggle playbackAllowed. The player returned by wrapPlayer
 * checks that flag before play or setPlayWhenReady. On other devices, attach and detach do nothing
 * and wrapPlayer returns the same player, so the gate only closes on TV after attachLifecycle has
 * run.
 */
package player.exo

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.media3.exoplayer.ExoPlayer

import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.uimanager.ThemedReactContext


/**
 * Takes care of Android TV specific behaviour, i.e. not allowing playback to be resumed while the app is in the background.
 * On other devices the methods/observers return/do the normal behaviour.
 */

internal class TvPlaybackController: LifecycleObserver {
    companion object {
        private fun addLifecycleObserver(activity: AppCompatActivity, observer: TvPlaybackController) = activity.lifecycle.addObserver(observer)
        private fun removeLifecycleObserver(activity: AppCompatActivity, observer: TvPlaybackController) = activity.lifecycle.removeObserver(observer)
    }

    fun attachLifecycle(view: View) {
        if ( OSUtil.isTv() )
            // Lifecycle observers must be added on the main thread, hence runOnUiThread. If no
            // AppCompatActivity is found, nothing is registered and playback stays allowed.
            findActivity(view)?.let { activity -> activity.runOnUiThread { addLifecycleObserver(activity, this) } }
    }

    fun detachLifecycle(view: View) {
        if ( OSUtil.isTv() )
            findActivity(view)?.let { activity -> activity.runOnUiThread { removeLifecycleObserver(activity, this) } }
    }

    /**
     * The cast throws if the view's context is not a ThemedReactContext. A current activity that
     * is not an AppCompatActivity yields null.
     */
    private fun findActivity(view: View): AppCompatActivity? =
        (view.context as ThemedReactContext).currentActivity as? AppCompatActivity

    fun wrapPlayer(player: ExoPlayer): ExoPlayer = if ( !OSUtil.isTv() ) player else GatedExoPlayer(player, controller = this)

    // false while the app is paused on TV devices
    private var playbackAllowed: Boolean = true

    /**
     * On a non-TV device this leaves playback allowed, though attachLifecycle only registers the
     * observer on TV.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onApplicationPause() { playbackAllowed = !OSUtil.isTv() }
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onApplicationResume() { playbackAllowed = true }

    /**
     * Every ExoPlayer method except these two goes straight to the wrapped player. While the flag
     * is false, both calls are dropped with an info log, including setPlayWhenReady(false).
     */
    class GatedExoPlayer(private val player: ExoPlayer, private val controller: TvPlaybackController): ExoPlayer by player {
        override fun setPlayWhenReady(playWhenReady: Boolean) {
            if ( controller.playbackAllowed )
                player.setPlayWhenReady(playWhenReady)
            else APLogger.info("PlayerExo","Not allowed to resume playback since app is in the background.")
        }
        override fun play() {
            if ( controller.playbackAllowed )
                player.play()
            else APLogger.info("PlayerExo","Not allowed to resume playback since app is in the background.")
        }
    }
}
