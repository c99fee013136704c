package com.ixvotro.dicemobile.host

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import androidx.startup.AppInitializer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What Android does at app start and Robolectric leaves out: it creates the content providers
 * that the manifest declares, androidx.startup's among them, which runs the app's initializers.
 * Each test's app is a new process, so androidx.startup starts with none initialized.
 */
object AndroidStart {
    @Suppress("UNCHECKED_CAST")
    fun createProviders(app: Application) {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().forEach { provider ->
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>)
                .create(provider)
        }
        // then the main thread goes on with what the start posted to it
        shadowOf(Looper.getMainLooper()).idle()
    }
}
