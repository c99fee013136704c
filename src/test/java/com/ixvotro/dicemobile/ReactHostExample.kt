package com.ixvotro.dicemobile

import com.ixvotro.dicemobile.host.ReactHost
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.File
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The README's start command: starts the app as Android does and runs the example file that
 * -Dexample names through [ReactHost], as React Native would run its JavaScript. The app's log
 * goes to the output.
 */
class ReactHostExample : ReactHostTest() {
    @Test
    fun run() {
        val file = File(System.getProperty("example"))
        println("example ${file.path}")
        ShadowLog.stream = System.out
        ReactHost(RuntimeEnvironment.getApplication()).run(file.readLines())
        println("example ${file.path} done")
    }
}
