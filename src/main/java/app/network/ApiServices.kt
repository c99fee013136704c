package app.network

import app.auth.AuthAuthenticator
import app.auth.AuthInterceptor
import com.calletro.util.AppData
import com.ixsafen.blazesdk.analytics.apis.AnalyticsApi
import com.ixsafen.blazesdk.app_configurations.AppConfigurationsApi
import com.ixsafen.blazesdk.features.shared.repos.ContentApi
import com.ixsafen.blazesdk.logger.apis.BlazeLoggerApi
import com.ixsafen.blazesdk.user_activity.UserActivityApi
import com.ixsafen.blazesdk.user_management.UserManagementApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The content API's services on one client: the request interceptor adds the API key and the
 * user's settings, the auth interceptor the access token, and the authenticator refreshes the
 * token on a 401. The base address is the app property `content_api_url`.
 */
object ApiServices {
    private const val BASE_URL_PROPERTY = "content_api_url"
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8091/"

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(BlazeRequestInterceptor())
            .addInterceptor(AuthInterceptor())
            .authenticator(AuthAuthenticator())
            .build()
        Retrofit.Builder()
            .baseUrl(AppData.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    internal val appConfigurationsApi: AppConfigurationsApi by lazy { retrofit.create(AppConfigurationsApi::class.java) }

    internal val userManagementApi: UserManagementApi by lazy { retrofit.create(UserManagementApi::class.java) }

    internal val contentApi: ContentApi by lazy { retrofit.create(ContentApi::class.java) }

    internal val analyticsApi: AnalyticsApi by lazy { retrofit.create(AnalyticsApi::class.java) }

    internal val loggerApi: BlazeLoggerApi by lazy { retrofit.create(BlazeLoggerApi::class.java) }

    internal val userActivityApi: UserActivityApi? by lazy { retrofit.create(UserActivityApi::class.java) }
}
