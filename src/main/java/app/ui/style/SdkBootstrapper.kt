package app.ui.style

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.ixsafen.blazesdk.analytics.enums.ConnectionType
import java.util.UUID

/**
 * What the SDK's logs say of the app and this run of it, taken at the start.
 */
internal object SdkBootstrapper {
    val sessionId: String = UUID.randomUUID().toString()
    var appId: String? = null
        private set
    var appVersion: String? = null
        private set
    const val sdkType = "Android"
    const val sdkVersion = "1.18.0"
    val osVersion: String = Build.VERSION.RELEASE
    var deviceType: String? = null
        private set
    var connectionType: String? = null
        private set

    fun bootstrap(application: Application) {
        appId = application.packageName
        appVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName
        deviceType = if (application.resources.configuration.smallestScreenWidthDp >= 600) "Tablet" else "Phone"
        val connectivity = application.getSystemService(ConnectivityManager::class.java)
        connectionType = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)?.let {
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.WIRED
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
                else -> ConnectionType.WIRELESS
            }.value
        }
    }
}
