package com.ixsafen.blazesdk.user_management.annotations

/**
 * Marks a content API call that carries the user's access token; a 401 answer refreshes it.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthNeeded
