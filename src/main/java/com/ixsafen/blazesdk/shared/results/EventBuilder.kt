package com.ixsafen.blazesdk.shared.results

/** An error to report, with what it was about ([metadata]). */
class EventBuilder {
    var error: Throwable? = null

    var metadata: Map<String, String>? = null
}
