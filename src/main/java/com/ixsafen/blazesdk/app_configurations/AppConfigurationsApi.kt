/*
 * A Retrofit interface with two suspending GET calls, each annotated to carry the API key; callers
 * get the raw Response and must check its status and body themselves.
 */
package com.ixsafen.blazesdk.app_configurations

import androidx.annotation.Keep
import app.configuration.ConfigSnapshot
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import retrofit2.Response
import retrofit2.http.GET

/**
 * The SDK's configuration and the languages its content comes in.
 */
internal interface AppConfigurationsApi {

    @BlazeNetworkRequest(includeApiKey = true)
    @GET("configurations")
    @Keep
    suspend fun getConfigurations(): Response<ConfigSnapshot>

    @BlazeNetworkRequest(includeApiKey = true)
    @GET("languages")
    @Keep
    suspend fun getLanguages(): Response<List<String>>
}
