package com.ixsafen.blazesdk.extentions

import com.google.gson.Gson

@PublishedApi
internal val deepCopyGson = Gson()

/**
 * A copy of a style sharing no object with it, so that changing the copy leaves the original as
 * it was.
 */
inline fun <reified T : Any> T.blazeDeepCopy(): T = deepCopyGson.fromJson(deepCopyGson.toJson(this), T::class.java)
