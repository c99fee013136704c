package com.ixsafen.blazesdk.initialization

/**
 * The app's coming to the foreground and going to the background, as the SDK's lifecycle
 * observer emits them.
 */
enum class AppLifecycleEvent { APP_RESUME, APP_PAUSE }
