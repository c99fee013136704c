/*
 * Holds an optional code, message and cause for BaseHttpError, and toString prints them as
 * NotFoundHttpErrorRemote.
 */
package app.remote.error

data class NotFoundHttpError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : BaseHttpError() {
    override fun toString(): String {
        return "NotFoundHttpErrorRemote(code=$code, message=$message, cause=$cause)"
    }
}
