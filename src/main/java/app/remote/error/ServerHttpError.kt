/*
 * Holds an optional code, message and cause, each null by default, and toString reports them as
 * ServerHttpErrorRemote.
 */
package app.remote.error

data class ServerHttpError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : BaseHttpError() {
    override fun toString(): String {
        return "ServerHttpErrorRemote(code=$code, message=$message, cause=$cause)"
    }
}
