/*
 * Registers with React Native one player view manager and the player command module. Both are
 * built on the same ReactApplicationContext, so JavaScript can render player views and then send
 * tag-addressed commands to them.
 */
package com.calletro.quickbrickplayerplugin.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class QuickBrickPlayerReactPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<QuickBrickDefaultPlayerManager> =
        listOf(QuickBrickDefaultPlayerManager(reactContext))

    override fun createNativeModules(reactContext: ReactApplicationContext):
            List<NativeModule> = listOf(
        QuickBrickDefaultPlayerModule(reactContext)
    )
}
