/*
 * Passes every call through interceptAuth, blocking the OkHttp thread with runBlocking until that
 * suspend call returns the response.
 */
package app.auth

import com.ixsafen.blazesdk.user_management.auth.interceptAuth
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = runBlocking {
        chain.interceptAuth()
    }
}
