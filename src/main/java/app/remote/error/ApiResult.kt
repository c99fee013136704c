package app.remote.error

/**
 * The outcome of a request to the content API: [ApiSuccess] with the body, or an [ApiError].
 */
sealed class ApiResult<out T>

data class ApiSuccess<out T>(val data: T) : ApiResult<T>()

/**
 * A failed request; the subclasses tell how it failed.
 */
open class ApiError : ApiResult<Nothing>() {
    open val message: String? = null
    open val cause: Exception? = null

    fun message(): String? = message
}

/**
 * A request the server answered with an HTTP error status.
 */
open class BaseHttpError : ApiError()
