package com.calletro.identityservice

import com.calletro.storage.LocalStorage
import java.util.UUID

/**
 * The id of this installation of the app: made on first use and kept in local storage.
 */
object UUIDUtil {
    private const val KEY = "uuid"
    private const val NAMESPACE = "identity"

    @JvmStatic
    @Synchronized
    fun getUUID(): String =
        LocalStorage.get(KEY, NAMESPACE) ?: UUID.randomUUID().toString().also { LocalStorage.set(KEY, it, NAMESPACE) }
}
