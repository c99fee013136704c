package com.ixsafen.blazesdk.prefetch.models

/**
 * How much content the SDK fetches ahead.
 */
enum class BlazeCachingLevel { DEFAULT, LOW, HIGH, EXTREME }
