package com.calletro.di.component

import com.calletro.util.APLogger

/**
 * The app's dependency-injection component, built once, on first use.
 */
class DiComponent private constructor() {
    private val network by lazy { NetworkComponent() }

    fun networkComponent(): NetworkComponent = network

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
