package sdk.version

import android.os.Build
import android.os.ext.SdkExtensions

/**
 * Reads SDK extension versions. Each value is 0 on API levels where the extension is not read.
 */
object SdkVersion {

    /**
     * Version of the S (API 31) SDK extension; 0 unless running on API 31 or 32.
     */
    val sdk31ExtensionVersion: Int
        get() =
            when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> Extension31Version.getVersion()
                else -> 0
            }

    /**
     * 0 below API 33 (TIRAMISU), with no upper bound, unlike sdk31ExtensionVersion.
     */
    val extensionVersion: Int
        get() =
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> CurrentExtensionVersion.getVersion()
                else -> 0
            }

    /**
     * SdkExtensions exists only from API 30, so callers check the API level before using these
     * objects.
     */
    object Extension31Version {
        fun getVersion(): Int =
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
    }

    object CurrentExtensionVersion {
        // 1000000 is the ad services extension
        fun getVersion(): Int =
            SdkExtensions.getExtensionVersion(1000000)
    }
}
