/*
 * Starts the app as Robolectric builds it from the manifest and checks that it is the React
 * application with its three packages in order. It then creates the manifest's providers and
 * checks that androidx.startup's provider is registered under the app's authority.
 */
package com.ixvotro.dicemobile

import androidx.startup.InitializationProvider
import com.calletro.quickbrickplayerplugin.react.QuickBrickPlayerReactPackage
import com.calletro.reactnative.AppShellReactPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.ixsafen.rtnblazesdk.BlazeSdkPackage
import com.ixvotro.dicemobile.host.AndroidStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsFromItsManifestAsAReactApplicationWithItsInitializers() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val host = (app as ReactApplication).reactNativeHost
        // getPackages is not public, so reflection calls it on the host.
        val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages")
            .apply { isAccessible = true }.invoke(host) as List<*>
        // List equality checks the package order as well as the classes.
        assertEquals(listOf(AppShellReactPackage::class.java, QuickBrickPlayerReactPackage::class.java, BlazeSdkPackage::class.java), packages.map { it!!.javaClass })

        // androidx.startup's provider, declared in the manifest, runs the initializers it names
        AndroidStart.createProviders(app)
        // Looks the provider up by the authority the manifest declares for it.
        val provider = app.packageManager.resolveContentProvider("com.ixvotro.dicemobile.androidx-startup", 0)
        assertEquals(InitializationProvider::class.java.name, provider!!.name)
    }
}
