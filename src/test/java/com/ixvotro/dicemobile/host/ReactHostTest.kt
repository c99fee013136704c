package com.ixvotro.dicemobile.host

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The set-up of a run through [ReactHost]: React Native's bridge classes load without their native
 * library, and [run] gives what the host printed, a line each.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowArguments::class, ShadowNativeArray::class, ShadowNativeMap::class,
        ShadowReadableNativeMap::class, ShadowWritableNativeMap::class, ShadowDeviceAudioTrack::class,
    ],
    instrumentedPackages = ["com.facebook.react.bridge"],
)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ReactHostTest {
    protected fun run(vararg lines: String): List<String> {
        val out = ByteArrayOutputStream()
        ReactHost(RuntimeEnvironment.getApplication(), PrintStream(out, true)).run(lines.toList())
        return out.toString().lines()
    }
}
