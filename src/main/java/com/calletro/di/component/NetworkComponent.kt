package com.calletro.di.component

import app.debug.tools.RedirectRulesInterceptor
import com.calletro.debugging.network.DynamicInterceptors
import com.calletro.debugging.network.NetworkRequestListener
import com.calletro.util.server.GeneralOkHttpWrapper
import okhttp3.OkHttpClient

/**
 * The app's HTTP client: a request is first rewritten by the redirect rules, then goes through the
 * dynamic interceptors (behind their flag), and is logged as it is sent.
 */
class NetworkComponent internal constructor() {
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(RedirectRulesInterceptor())
        .also { DynamicInterceptors.addDynamicInterceptors(it) }
        .addInterceptor(NetworkRequestListener("HTTP"))
        .build()

    val generalHttpClient = GeneralOkHttpWrapper(okHttpClient)
}
