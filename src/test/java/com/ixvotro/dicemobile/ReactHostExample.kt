package com.ixvotro.dicemobile

import com.ixvotro.dicemobile.host.ReactHost
import com.ixvotro.dicemobile.host.ShadowArguments
import com.ixvotro.dicemobile.host.ShadowNativeArray
import com.ixvotro.dicemobile.host.ShadowNativeMap
import com.ixvotro.dicemobile.host.ShadowReadableNativeMap
import com.ixvotro.dicemobile.host.ShadowWritableNativeMap
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The README's start command: starts the app as Android does and runs the example file that
 * -Dexample names through [ReactHost], as React Native would run its JavaScript. The app's log
 * goes to the output.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowNativeArray::class, ShadowNativeMap::class, ShadowReadableNativeMap::class, ShadowWritableNativeMap::class], instrumentedPackages = ["com.facebook.react.bridge"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactHostExample {
    @Test
    fun run() {
        val file = File(System.getProperty("example"))
        println("example ${file.path}")
        ShadowLog.stream = System.out
        ReactHost(RuntimeEnvironment.getApplication()).run(file.readLines())
        println("example ${file.path} done")
    }
}
