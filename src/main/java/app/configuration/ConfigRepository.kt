package app.configuration

import app.network.ApiServices
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import app.experiments.ExperimentsCache
import configurations.Configurations
import db.Experiment

/**
 * The SDK's configuration as the content API last gave it, with the experiments the user takes
 * part in.
 */
internal data class ConfigSnapshot(val configurations: Configurations?, val experiments: List<Experiment>? = null) {
    val config get() = configurations
}

internal object ConfigRepository {
    @Volatile
    var configSnapshot: ConfigSnapshot? = null

    val config get() = configSnapshot

    val configurations get() = configSnapshot

    /**
     * Fetches the configuration and keeps it, and gives each of its experiments a variant; a
     * failed fetch keeps the one before.
     */
    suspend fun fetchConfig(): ApiResult<ConfigSnapshot> =
        ApiCaller.safeApiCall { ApiServices.appConfigurationsApi.getConfigurations() }.also {
            if (it is ApiSuccess) {
                configSnapshot = it.data
                ExperimentsCache.updateExperiments(it.data.experiments)
            }
        }
}
