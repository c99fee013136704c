package com.calletro.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.pm.PackageInfoCompat
import com.ixvotro.dicemobile.BuildConfig

/**
 * Facts about the device and the app, read from the application context.
 */
object OSUtil {
    /** A television: the configuration's UI mode says so, or the device has the leanback feature. */
    @JvmStatic
    fun isTv(): Boolean {
        val context = AppContext.get()
        return context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    /** A screen whose smallest width is 600 dp or more. */
    @JvmStatic
    fun isTablet(): Boolean = AppContext.get().resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun getPackageName(): String = AppContext.get().packageName

    @JvmStatic
    fun getApplicationName(): String {
        val context = AppContext.get()
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    @JvmStatic
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    @JvmStatic
    fun getAppVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** The app's own version, as its build gives it. */
    @JvmStatic
    fun getZappAppVersion(): String = BuildConfig.VERSION_NAME

    /** The id the app is published under, as its build gives it. */
    @JvmStatic
    fun getBundleId(): String = BuildConfig.APPLICATION_ID

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL

    @JvmStatic
    fun getAPIVersion(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun setActivityOrientation(activity: Activity, landscape: Boolean) {
        activity.requestedOrientation = if (landscape) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    @JvmStatic
    fun convertDPToPixels(dp: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), AppContext.get().resources.displayMetrics
    ).toInt()

    @JvmStatic
    fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)
}
