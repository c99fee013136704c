/*
 * Builds a user-agent string from the host application's label and package version name, then
 * caches it in userAgent so later calls return the stored value. The default string marks the
 * unbuilt state. While the application is null, the default is returned and the build is tried
 * again on the next call.
 */
package app.ui.style

import android.net.Uri
import app.auth.util.getPackageInfoCompat
import com.ixsafen.blazesdk.external_modules.BlazeExternalModulesBinder
import com.ixsafen.blazesdk.shared.BlazeSDK

internal object UserAgentProvider {
    @JvmField
    var userAgent = "BlazeSDK-DefaultUserAgent"

    fun getUserAgent(): String {
        // The check compares content, so assigning the default string back to userAgent forces a
        // rebuild.
        if (userAgent == "BlazeSDK-DefaultUserAgent") {
            BlazeSDK.application?.run {
                val appName = try {
                    val appInfo = applicationInfo
                    // A labelRes of 0 means there is no string resource, so the plain label is
                    // used. Any exception gives "Unknown".
                    if (appInfo.labelRes == 0) {
                        appInfo.nonLocalizedLabel.toString()
                    } else {
                        getString(appInfo.labelRes)
                    }
                } catch (e: Exception) {
                    "Unknown"
                }

                // Encoding keeps spaces out of the name, e.g. "My App" becomes "My%20App".
                val encodedAppName = Uri.encode(appName)
                val appVersion = try {
                    packageManager.getPackageInfoCompat(packageName, 0)?.versionName ?: "Unknown"
                } catch (e: Exception) {
                    "Unknown"
                }
                var built =
                    "Android $encodedAppName:$appVersion BlazeSDK:1.18.0"
                // Each optional module version is appended only when both its helper and its
                // version are non-null.
                BlazeExternalModulesBinder.reactNativeSDKHelper?.reactNativeSDKVersion?.let {
                    built = "$built BlazeRTNSDK:${it}"
                }
                BlazeExternalModulesBinder.flutterSDKHelper?.flutterSDKVersion?.let {
                    built = "$built BlazeFlutterSDK:${it}"
                }
                userAgent = built
            }
        }
        return userAgent
    }
}
