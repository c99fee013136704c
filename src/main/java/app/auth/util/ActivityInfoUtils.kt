package app.auth.util

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

object ActivityInfoUtils {
    /** A device whose smaller side is at least 600 dp. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** 0 (ConnectionResult.SUCCESS) when Google Play services are usable on the device. */
    fun checkPlayServices(context: Context): Int = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
}
