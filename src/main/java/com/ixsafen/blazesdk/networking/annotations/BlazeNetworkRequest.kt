package com.ixsafen.blazesdk.networking.annotations

/**
 * Marks a content API call; the request interceptor adds the API key and the experiments the
 * flags ask for.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class BlazeNetworkRequest(
    val includeApiKey: Boolean = false,
    val includeExperiments: Boolean = false
)
