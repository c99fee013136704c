/*
 * Retrofit API that posts a list of xray events as one JSON body to postBatchEvents, with a String
 * response.
 */
package com.calletro.plugin.xray.remoteprovision

import com.calletro.xray.core.Event

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IIPLogger {
    @POST("postBatchEvents")
    fun logBatch(@Body events: List<Event>): Call<String>
}
