package com.calletro.di.component

import app.debug.tools.RedirectRulesInterceptor
import com.calletro.debugging.network.DynamicInterceptors
import com.calletro.debugging.network.NetworkRequestListener
import com.calletro.util.server.GeneralOkHttpWrapper
import okhttp3.OkHttpClient

/**
 * The app's HTTP client. With the dynamic interceptors' debug flag on (read when the client is
 * built), a request is first rewritten by the redirect rules; every request is logged as it is
 * sent.
 */
class NetworkComponent internal constructor() {
    val okHttpClient: OkHttpClient

    init {
        if (REDIRECT_RULES !in DynamicInterceptors.interceptors) {
            DynamicInterceptors.add(REDIRECT_RULES, RedirectRulesInterceptor())
        }
        okHttpClient = OkHttpClient.Builder()
            .also { DynamicInterceptors.addDynamicInterceptors(it) }
            .addInterceptor(NetworkRequestListener("NetworkRequestLogger"))
            .build()
    }

    val generalHttpClient = GeneralOkHttpWrapper(okHttpClient)

    private companion object {
        const val REDIRECT_RULES = "redirect_rules"
    }
}
