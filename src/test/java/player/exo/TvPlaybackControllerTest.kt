/*
 * Checks that TvPlaybackController wraps an ExoPlayer only on a television device and, there,
 * holds back play requests while its lifecycle is in the background. A proxy stands in for the
 * player and records each call as its method name plus argument list, so the test can see which
 * calls reach it.
 */
package player.exo

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.media3.exoplayer.ExoPlayer
import com.calletro.util.AppContext
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TvPlaybackControllerTest {
    private val calls = mutableListOf<String>()
    /**
     * Each call is logged as name plus arguments, e.g. seekTo(5000L) becomes "seekTo[5000]".
     */
    private val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, args ->
        calls += method.name + (args?.toList() ?: emptyList<Any?>())
        // Methods returning a primitive long need a non-null value; every other call answers null.
        if (method.returnType == java.lang.Long.TYPE) 0L else null
    } as ExoPlayer

    @Test
    fun offTvThePlayerIsNotWrapped() {
        AppContext.set(RuntimeEnvironment.getApplication())
        // Without the television qualifier, wrapPlayer returns the same player instance.
        assertSame(player, TvPlaybackController().wrapPlayer(player))
    }

    @Test
    @Config(qualifiers = "television")
    fun onTvPlayWaitsForTheAppToComeBackWhileOtherCallsPass() {
        AppContext.set(RuntimeEnvironment.getApplication())
        val controller = TvPlaybackController()
        val gated = controller.wrapPlayer(player)
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        owner.lifecycle.addObserver(controller)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Resume then pause leaves the app in the background, which is the state in which the
        // wrapper holds play back.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

        gated.play()
        gated.setPlayWhenReady(true)
        gated.seekTo(5000L)
        gated.pause()
        // play() and setPlayWhenReady(true) never reached the player, while seekTo and pause
        // passed through in order.
        assertEquals(listOf("seekTo[5000]", "pause[]"), calls)

        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        gated.play()
        // After ON_RESUME, play goes straight to the player.
        assertEquals("play[]", calls.last())
    }
}
