/*
 * Decides whether OkHttp should retry a failed call with refreshed authentication. Only requests
 * made by a Retrofit method annotated with AuthNeeded are retried.
 */
package app.auth

import app.auth.util.isNotNull
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import com.ixsafen.blazesdk.user_management.auth.refreshAuth
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Invocation

class AuthAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request
        val invocation = request.tag(Invocation::class.java)
        val annotation = invocation?.method()?.getAnnotation(AuthNeeded::class.java)
        return if (annotation.isNotNull()) {
            // refreshAuth is a suspend call, so it blocks OkHttp's thread until it returns a
            // retried request. A null result from this method makes OkHttp stop retrying.
            runBlocking {
                refreshAuth(request = request)
            }
        } else {
            null
        }
    }
}
