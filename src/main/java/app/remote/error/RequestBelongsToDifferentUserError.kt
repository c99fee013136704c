package app.remote.error

/**
 * Indicates that the request belongs to a different user.
 */
data class RequestBelongsToDifferentUserError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : ApiError() {
    /**
     * Printed name drops the Error suffix and has no Remote marker.
     */
    override fun toString(): String {
        return "RequestBelongsToDifferentUser(code=$code, message=$message, cause=$cause)"
    }
}
