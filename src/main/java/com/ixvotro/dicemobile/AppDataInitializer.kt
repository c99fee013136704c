package com.ixvotro.dicemobile

import android.content.Context
import androidx.startup.Initializer
import com.calletro.core.SDKInitializer
import com.calletro.ui.loaders.AppDataLoader

/**
 * Once the app's start-up is done, prefetches its configuration files, so that they are cached
 * when React Native asks for them.
 */
class AppDataInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        AppDataLoader.initialize(context).subscribe()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(SDKInitializer::class.java)
}
