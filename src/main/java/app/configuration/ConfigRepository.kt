package app.configuration

import app.network.ApiServices
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import configurations.Configurations

/**
 * The SDK's configuration as the content API last gave it.
 */
internal data class ConfigSnapshot(val configurations: Configurations?)

internal object ConfigRepository {
    @Volatile
    var configSnapshot: ConfigSnapshot? = null

    /**
     * Fetches the configuration and keeps it; a failed fetch keeps the one before.
     */
    suspend fun fetchConfig(): ApiResult<ConfigSnapshot> =
        ApiCaller.safeApiCall { ApiServices.appConfigurationsApi.getConfigurations() }.also {
            if (it is ApiSuccess) configSnapshot = it.data
        }
}
