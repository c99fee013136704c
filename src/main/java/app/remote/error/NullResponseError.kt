package app.remote.error

/**
 * Raised when expected payload does not exist in response.
 */
data class NullResponseError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : ApiError() {
    /**
     * Printed as NullResponseErrorRemote; a null code prints as null.
     */
    override fun toString(): String {
        return "NullResponseErrorRemote(code=$code, message=$message, cause=$cause)"
    }
}
