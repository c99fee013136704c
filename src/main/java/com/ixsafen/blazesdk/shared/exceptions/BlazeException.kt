package com.ixsafen.blazesdk.shared.exceptions

/**
 * Base of the exceptions the SDK throws inside its own work.
 */
open class BlazeException(message: String?, cause: Throwable?) : Exception(message, cause)
