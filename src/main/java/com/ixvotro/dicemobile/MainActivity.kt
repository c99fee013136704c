package com.ixvotro.dicemobile

import com.facebook.react.ReactActivity

/**
 * The app's main activity, its launcher: React Native's activity, which shows the JavaScript
 * screens of the app's main component.
 */
class MainActivity : ReactActivity() {
    override fun getMainComponentName(): String = "dicemobile"
}
