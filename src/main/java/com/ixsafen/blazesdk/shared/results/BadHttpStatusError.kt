package com.ixsafen.blazesdk.shared.results

/** A video's server answered with an HTTP error status (PlayerErrorReporter). */
class BadHttpStatusError : BlazeError(
    1508,
    ErrorDomain.PLAYER,
    ErrorReason.FAILED_TO_LOAD_VIDEO_ASSET,
    "Video asset loading failed: the server answered with an error status",
    null
)
