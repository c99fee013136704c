/*
 * An ApiError subtype with nullable code, message and cause, whose toString replaces the
 * data-class default and prints UnknownErrorRemote.
 */
package app.remote.error

data class UnknownError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : ApiError() {
    override fun toString(): String {
        return "UnknownErrorRemote(code=$code, message=$message, cause=$cause)"
    }
}
