/*
 * A BaseHttpError subtype storing nullable code, message and cause, whose toString replaces the
 * data-class output with UnprocessableEntityHttpErrorRemote.
 */
package app.remote.error

data class UnprocessableEntityHttpError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : BaseHttpError() {
    override fun toString(): String {
        return "UnprocessableEntityHttpErrorRemote(code=$code, message=$message, cause=$cause)"
    }
}
