package com.ixvotro.dicemobile

import android.app.Application
import com.calletro.quickbrickplayerplugin.react.QuickBrickPlayerReactPackage
import com.calletro.reactnative.AppShellReactPackage
import com.ixsafen.rtnblazesdk.BlazeSdkPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/**
 * The app's application class, declared in the manifest. React Native takes its packages from
 * [reactNativeHost]; the androidx.startup initializers that the manifest names run at app start.
 */
class MainApplication : Application(), ReactApplication {

    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG

        override fun getJSMainModuleName(): String = "index"

        // The app's React Native packages; each joins here once its modules compile.
        override fun getPackages(): List<ReactPackage> = listOf(AppShellReactPackage(), QuickBrickPlayerReactPackage(), BlazeSdkPackage())
    }
}
