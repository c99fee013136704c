/*
 * A BaseHttpError subtype with nullable code, message and cause, whose own toString uses the
 * UnauthorizedHttpErrorRemote label.
 */
package app.remote.error

data class UnauthorizedHttpError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : BaseHttpError() {
    override fun toString(): String {
        return "UnauthorizedHttpErrorRemote(code=$code, message=$message, cause=$cause)"
    }
}
