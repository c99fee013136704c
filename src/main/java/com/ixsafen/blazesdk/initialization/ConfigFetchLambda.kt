/*
 * Suspends while the configuration repository fetches config, returning its result.
 */
package com.ixsafen.blazesdk.initialization

import app.configuration.ConfigRepository

internal class ConfigFetchLambda {
    suspend fun fetch() = ConfigRepository.fetchConfig()
}
