/*
 * Carries an optional message and cause as an ApiError, and toString labels it NetworkErrorRemote.
 */
package app.remote.error

data class NetworkError(
    override val message: String? = null,
    override val cause: Exception? = null
) : ApiError() {
    override fun toString(): String {
        return "NetworkErrorRemote(message=$message, cause=$cause)"
    }
}
