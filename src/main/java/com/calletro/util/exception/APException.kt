package com.calletro.util.exception

open class APException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    /** A request that failed, or that the server answered with an error status. */
    class APConnectionException(message: String?, cause: Throwable? = null) : APException(message, cause)
}
