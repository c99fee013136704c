package app.ui.style

import android.app.Application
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

    fun bootstrap(application: Application) {
        appId = application.packageName
        appVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName
    }
}
