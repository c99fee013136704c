package com.calletro.util

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Debug mode: the app is in it when its build is debuggable.
 */
object APDebugUtil {
    private const val TAG = "APDebugUtil"
    private var isInDebugMode = false

    @JvmStatic
    fun getIsInDebugMode(): Boolean = isInDebugMode

    /** Reads the debug settings once the application is loaded. */
    @JvmStatic
    fun OnApplicationLoaded(context: Context) {
        isInDebugMode = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        APLogger.info(TAG, "Debug mode: $isInDebugMode")
    }
}
