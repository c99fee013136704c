/*
 * Retrofit API that posts a JSON object to bucket_activations and returns the JSON reply;
 * BUCKET_URL holds a base address declared alongside it.
 */
package com.calletro.plugin.xray.remoteprovision

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IZapp {
    companion object {
        const val BUCKET_URL = "https://builder.example/api/v1/apps/"
    }

    @POST("bucket_activations")
    fun activateBucket(@Body event: JsonObject): Call<JsonObject>
}
