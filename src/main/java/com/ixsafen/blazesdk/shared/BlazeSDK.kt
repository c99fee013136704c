package com.ixsafen.blazesdk.shared

import androidx.annotation.Keep

/**
 * The content SDK's facade: it keeps the API key, options and settings it is given, and the
 * content API's requests read them.
 */
@Keep
object BlazeSDK {
    internal var apiKey: String? = null
        private set

    internal var externalUserId: String? = null
        private set

    internal var geoLocation: String? = null
        private set

    internal var preferredLanguage: String? = null
        private set
}
