/*
 * Declares a Retrofit endpoint that POSTs a batch of JSON log objects to the logs path.
 */
package com.ixsafen.blazesdk.logger.apis

import androidx.annotation.Keep
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import com.google.gson.JsonObject
import network.ApiRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface BlazeLoggerApi {
    /**
     * The body is Unit, so the caller gets only the status and headers from Response.
     */
    @BlazeNetworkRequest(includeApiKey = true)
    @POST("logs")
    @ApiRequest
    @Keep
    suspend fun sendLogs(@Body eventBulk: List<JsonObject>): Response<Unit>
}
