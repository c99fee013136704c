package app.auth.util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.android.gms.common.GoogleApiAvailability

object ActivityInfoUtils {
    /** A device whose smaller side is at least 600 dp. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** 0 (ConnectionResult.SUCCESS) when Google Play services are usable on the device. */
    fun checkPlayServices(context: Context): Int = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
}

/** A player follows the user's rotation setting on a tablet; a phone keeps it in portrait. */
internal fun usesUserOrientation(context: Context): Boolean = ActivityInfoUtils.isTablet(context)

/** The app's own [ApplicationInfo]. */
internal fun Context.getApplicationInfoCompat(): ApplicationInfo? = applicationInfo
