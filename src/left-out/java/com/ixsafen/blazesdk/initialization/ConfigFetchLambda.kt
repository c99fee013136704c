package com.ixsafen.blazesdk.initialization

import configurations.ConfigRepository

internal class ConfigFetchLambda {
    /**
     * Returns the result of ConfigRepository.fetchConfig unchanged.
     */
    suspend fun fetch() = ConfigRepository.fetchConfig()
}
