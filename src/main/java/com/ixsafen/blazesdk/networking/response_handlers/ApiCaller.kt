package com.ixsafen.blazesdk.networking.response_handlers

import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import app.remote.error.NetworkError
import app.remote.error.NotFoundHttpError
import app.remote.error.NullResponseError
import app.remote.error.ParsingError
import app.remote.error.ServerHttpError
import app.remote.error.UnauthorizedHttpError
import app.remote.error.UnknownError
import app.remote.error.UnprocessableEntityHttpError
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import retrofit2.Response

object ApiCaller {
    /**
     * Runs a content API call and turns its answer into an [ApiResult]: the body of a successful
     * answer, else the error class of its HTTP status, a [NetworkError] when the server can't be
     * reached, a [ParsingError] when the body can't be read, a [NullResponseError] when there is
     * no answer or no body.
     */
    suspend fun <T> safeApiCall(block: suspend () -> Response<T>?): ApiResult<T> {
        val response = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            return NetworkError(e.message, e)
        } catch (e: JsonParseException) {
            return ParsingError(null, e.message, e)
        } catch (e: Exception) {
            return UnknownError(null, e.message, e)
        } ?: return NullResponseError(null, "No response")
        val code = response.code()
        if (response.isSuccessful) {
            val body = response.body() ?: return NullResponseError(code, "Empty body")
            return ApiSuccess(body)
        }
        val message = response.errorBody()?.string() ?: response.message()
        return when (code) {
            401 -> UnauthorizedHttpError(code, message)
            404 -> NotFoundHttpError(code, message)
            422 -> UnprocessableEntityHttpError(code, message)
            in 500..599 -> ServerHttpError(code, message)
            else -> UnknownError(code, message)
        }
    }
}
