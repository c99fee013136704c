package app.remote.error

/**
 * Raised when server response cannot be parsed.
 *
 * @param rawResponse result of server response in string representation.
 */
data class ParsingError(
    val rawResponse: String? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : ApiError() {
    /**
     * rawResponse is printed in full, so large bodies make this string long.
     */
    override fun toString(): String {
        return "ParsingErrorRemote(rawResponse=$rawResponse, message=$message, cause=$cause)"
    }
}
