package com.ixsafen.blazesdk.utils

import android.os.Parcelable

/**
 * The SDK's style and argument classes are Parcelable through this interface, so they can travel
 * in the player activities' intent extras.
 */
interface BlazeParcelable : Parcelable
