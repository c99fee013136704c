package app.prefs.flow

import android.app.Application
import app.configuration.ConfigRepository
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * The application the SDK runs in, and the state it refreshes when the app comes back.
 */
internal object AppStateHolder {
    var application: Application? = null

    /**
     * Fetches the SDK's configuration again, once the SDK is initialized.
     */
    suspend fun refreshState() {
        if (BlazeSDK.isInitialized()) ConfigRepository.fetchConfig()
    }
}
