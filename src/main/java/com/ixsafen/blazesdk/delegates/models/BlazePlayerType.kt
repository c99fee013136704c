package com.ixsafen.blazesdk.delegates.models

/**
 * The player an event comes from.
 */
enum class BlazePlayerType { STORIES, MOMENTS, VIDEOS }
