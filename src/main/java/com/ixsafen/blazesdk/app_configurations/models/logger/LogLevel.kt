package com.ixsafen.blazesdk.app_configurations.models.logger

import androidx.annotation.Keep

/** A log's severity, least first: the logging configuration lets through its level and above. */
@Keep
enum class LogLevel { DEBUG, INFO, WARN, ERROR, CRITICAL }
