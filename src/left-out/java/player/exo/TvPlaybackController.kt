package player.exo

import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.image.ImageOutput
import androidx.media3.exoplayer.source.l_2

import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.uimanager.ThemedReactContext

import j3.b1_2
import j3.c0_2
import j3.h0_2
import j3.m_2
import j3.o0_2
import j3.t0_2
import j3.w_2
import j3.x0_2

/**
 * Takes care of Android TV specific behaviour, i.e. not allowing playback to be resumed while the app is in the background.
 * On other devices the methods/observers return/do the normal behaviour.
 */

internal class TvPlaybackController: LifecycleObserver {
    companion object {
        private fun addLifecycleObserver(activity: AppCompatActivity, observer: TvPlaybackController) = activity.lifecycle.a(observer)
        private fun removeLifecycleObserver(activity: AppCompatActivity, observer: TvPlaybackController) = activity.lifecycle.d(observer)
    }

    /**
     * On non-TV devices nothing is registered, so playbackAllowed stays true. Registration runs on
     * the UI thread.
     */
    fun attachLifecycle(view: View) {
        if ( OSUtil.isTv() )
            findActivity(view)?.let { activity -> activity.runOnUiThread { addLifecycleObserver(activity, this) } }
    }

    fun detachLifecycle(view: View) {
        if ( OSUtil.isTv() )
            findActivity(view)?.let { activity -> activity.runOnUiThread { removeLifecycleObserver(activity, this) } }
    }

    /**
     * The view's context is cast to ThemedReactContext without a check. A missing or non-AppCompat
     * activity gives null, and attach or detach then does nothing.
     */
    private fun findActivity(view: View): AppCompatActivity? =
        (view.context as ThemedReactContext).currentActivity as? AppCompatActivity

    /**
     * Non-TV devices get the same player instance back. On TV, play and setPlayWhenReady go
     * through this controller's gate.
     */
    fun wrapPlayer(player: ExoPlayer): ExoPlayer = if ( !OSUtil.isTv() ) player else GatedExoPlayer(player, controller = this)

    // false while the app is paused on TV devices
    private var playbackAllowed: Boolean = true

    /**
     * Only ever clears the flag on TV, because observers are registered only there.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onApplicationPause() { playbackAllowed = !OSUtil.isTv() }
    /**
     * Only lifts the gate; playback does not restart until play or setPlayWhenReady is called
     * again.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onApplicationResume() { playbackAllowed = true }

    /**
     * Forwards every call unchanged to the wrapped player except play and setPlayWhenReady. Those
     * are dropped with a log while the controller disallows playback. pause, stop, seekTo and
     * release always pass through, so playback can still be halted or moved while the app is in
     * the background.
     */
    class GatedExoPlayer(private val player: ExoPlayer, private val controller: TvPlaybackController): ExoPlayer {
        override fun a(): Int = player.a()
        override fun a0(): b1_2 = player.a0()
        override fun c0(): j3.d_2 = player.c0()
        override fun d(): ExoPlaybackException? = player.d()
        override fun g(): Boolean = player.g()
        override fun getContentDuration(): Long = player.getContentDuration()
        override fun getCurrentPosition(): Long = player.getCurrentPosition()
        override fun getDuration(): Long = player.getDuration()
        override fun getPlayWhenReady(): Boolean = player.getPlayWhenReady()
        override fun g0(): Int = player.g0()
        override fun getVideoFormat(): androidx.media3.common.a_2? = player.getVideoFormat()
        override fun i(): j3.g0_2 = player.i()
        override fun isPlaying(): Boolean = player.isPlaying()
        override fun isPlayingAd(): Boolean = player.isPlayingAd()
        override fun isScrubbingModeEnabled(): Boolean = player.isScrubbingModeEnabled()
        override fun j0(): Long = player.j0()
        override fun d0(): m_2 = player.d0()
        override fun m0(): c0_2 = player.m0()
        override fun o(p0: c0_2) = player.o(p0)
        override fun n(): Long = player.n()
        override fun n0(): Int = player.n0()
        override fun q0(p0: Int, p1: Int, p2: Int) = player.q0(p0, p1, p2)
        override fun s0(): Boolean = player.s0()
        override fun t0(): Boolean = player.t0()
        override fun u0(): Long = player.u0()
        override fun getContentPosition(): Long = player.getContentPosition()
        override fun I(): l3.e_2 = player.I()
        override fun J(p0: h0_2.d_2) = player.J(p0)
        override fun l(p0: Float) = player.l(p0)
        override fun c(p0: Float) = player.c(p0)
        override fun B(p0: j3.d_2, p1: Boolean) = player.B(p0, p1)
        override fun p(p0: Boolean, p1: Int) = player.p(p0, p1)
        override fun F(p0: Int) = player.F(p0)
        override fun A0(): w_2? = player.A0()
        override fun C0() = player.C0()
        override fun x0() = player.x0()
        override fun t() = player.t()
        override fun C() = player.C()
        override fun E() = player.E()
        override fun H0(): Looper = player.H0()
        override fun K0() = player.K0()
        override fun H() = player.H()
        override fun V(): h0_2.b_2 = player.V()
        override fun i0(p0: Int) = player.i0(p0)
        override fun s() = player.s()
        override fun G(): x0_2 = player.G()
        override fun J0(p0: l_2) = player.J0(p0)
        override fun B0(p0: l_2, p1: Long) = player.B0(p0, p1)
        /**
         * Not gated: seeking stays possible while playback is blocked.
         */
        override fun seekTo(positionMs: Long) {
            player.seekTo(positionMs)
        }

        override fun N(): o0_2 = player.N()
        override fun b(p0: j3.g0_2) = player.b(p0)
        override fun e0(p0: Int, p1: Int) = player.e0(p0, p1)
        override fun h0(p0: MutableList<w_2>, p1: Int, p2: Long) = player.h0(p0, p1, p2)

        override fun m(p0: Surface?) = player.m(p0)
        override fun o0(p0: SurfaceView?) = player.o0(p0)
        override fun K(): Int = player.K()
        override fun r0(p0: MutableList<w_2>) = player.r0(p0)
        override fun A(p0: Int, p1: Int) = player.A(p0, p1)
        override fun j(p0: Int, p1: Int, p2: MutableList<w_2>) = player.j(p0, p1, p2)
        override fun release() = player.release()
        override fun q() = player.q()
        override fun b0(p0: h0_2.d_2) = player.b0(p0)
        override fun y0(): c0_2 = player.y0()
        override fun U(p0: Int, p1: Long) = player.U(p0, p1)
        override fun z0(): Long = player.z0()
        override fun S(): Int = player.S()
        override fun X(): Long = player.X()
        override fun Y(): Int = player.Y()
        override fun f0(): Boolean = player.f0()
        override fun getBufferedPosition(): Long = player.getBufferedPosition()
        override fun G0(): Boolean = player.G0()
        override fun y(p0: w_2, p1: Long) = player.y(p0, p1)
        override fun v0(p0: Int) = player.v0(p0)
        override fun L(p0: Boolean) = player.L(p0)
        override fun F0(p0: Boolean) = player.F0(p0)
        override fun setScrubbingModeEnabled(p0: Boolean) = player.setScrubbingModeEnabled(p0)
        override fun D0(): Boolean = player.D0()
        override fun k(p0: Int, p1: w_2) = player.k(p0, p1)
        override fun T(): Long = player.T()
        override fun stop() = player.stop()
        override fun getVolume(): Float = player.getVolume()
        override fun R(p0: TextureView?) = player.R(p0)
        override fun u(p0: MutableList<w_2>, p1: Boolean) = player.u(p0, p1)
        override fun w0() = player.w0()
        override fun l0(p0: w_2, p1: Boolean) = player.l0(p0, p1)
        override fun setImageOutput(p0: ImageOutput?) = player.setImageOutput(p0)
        override fun P(): t0_2 = player.P()
        override fun I0(): Boolean = player.I0()
        override fun Q() = player.Q()
        override fun x(p0: SurfaceView?) = player.x(p0)
        override fun E0(p0: Int): Boolean = player.E0(p0)
        override fun r(): Int = player.r()
        override fun O() = player.O()
        override fun Z(p0: TextureView?) = player.Z(p0)
        override fun h(): Int = player.h()
        override fun setPlayWhenReady(playWhenReady: Boolean) {
            // Any value is dropped while gated, including false. In that state, pause() is the
            // call that still reaches the player.
            if ( controller.playbackAllowed )
                player.setPlayWhenReady(playWhenReady)
            else APLogger.info("PlayerExo","Not allowed to resume playback since app is in the background.")
        }
        override fun v() = player.v()
        override fun play() {
            // Checked on every call, so a play issued before ON_RESUME is lost rather than queued.
            if ( controller.playbackAllowed )
                player.play()
            else APLogger.info("PlayerExo","Not allowed to resume playback since app is in the background.")
        }
        override fun pause() = player.pause()
        override fun D(p0: t0_2) = player.D(p0)
        override fun W(p0: Boolean) = player.W(p0)
        override fun e() = player.e()
        override fun f(p0: Int) = player.f(p0)
        override fun M(): Int = player.M()
        override fun k0(p0: Int, p1: MutableList<w_2>) = player.k0(p0, p1)
        override fun w(p0: Int) = player.w(p0)
        override fun z(p0: Int) = player.z(p0)
        override fun p0(p0: Int, p1: Int) = player.p0(p0, p1)
    }
}
