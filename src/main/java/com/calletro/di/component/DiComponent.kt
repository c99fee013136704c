/*
 * Keeps one dependency-injection component per process and injects analytics agents with a fresh
 * AnalyticsStorage on each call. getInstance builds the component with double-checked locking, and
 * the network component inside it is built only on first request.
 */
package com.calletro.di.component

import com.calletro.analytics.BaseAnalyticsAgent
import com.calletro.analytics.BaseAnalyticsAgent_MembersInjector
import com.calletro.util.APLogger
import com.calletro.util.AnalyticsStorage.AnalyticsStorage

/**
 * The app's dependency-injection component, built once, on first use.
 */
class DiComponent private constructor() {
    /**
     * Built on the first networkComponent call, so its interceptor setup runs then, not when this
     * component is built.
     */
    private val network by lazy { NetworkComponent() }

    fun networkComponent(): NetworkComponent = network

    /** Gives an analytics agent what it is injected with. */
    fun inject(agent: BaseAnalyticsAgent) = BaseAnalyticsAgent_MembersInjector.injectStorage(agent, AnalyticsStorage())

    companion object {
        private const val TAG = "DiComponent"

        @Volatile
        private var instance: DiComponent? = null

        @JvmStatic
        fun getInstance(): DiComponent = instance ?: synchronized(this) {
            instance ?: DiComponent().also {
                instance = it
                APLogger.info(TAG, "DI component built")
            }
        }
    }
}
