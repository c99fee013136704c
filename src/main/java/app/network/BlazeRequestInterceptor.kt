package app.network

import com.ixsafen.blazesdk.ab_testing.MapJoinLambda
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Adds to each content API request the API key and the user's experiment variants
 * (`experiments=id:variant,…`), when its method's [BlazeNetworkRequest] asks for them, and the
 * user's geo restriction and preferred language, when set.
 */
internal class BlazeRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val annotation = request.tag(Invocation::class.java)?.method()?.getAnnotation(BlazeNetworkRequest::class.java)
        val url = request.url.newBuilder()
        if (annotation?.includeApiKey == true) BlazeSDK.apiKey?.let { url.addQueryParameter("apiKey", it) }
        if (annotation?.includeExperiments == true) runBlocking { MapJoinLambda(this) }?.let { url.addQueryParameter("experiments", it) }
        BlazeSDK.geoLocation?.let { url.addQueryParameter("geo", it) }
        BlazeSDK.preferredLanguage?.let { url.addQueryParameter("language", it) }
        return chain.proceed(request.newBuilder().url(url.build()).build())
    }
}
