/*
 * Checks handleResult against a recording Promise: a failed result becomes a reject whose userInfo
 * holds a JSON details string, and a Unit success a resolve with null.
 */
package com.ixsafen.rtnblazesdk.utils

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.FailedUpdateUserError
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.IOException
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A result reaches JavaScript as a resolved value, or as a rejection whose details carry the
 * error's domain, reason, message, metadata and cause.
 */
class PromiseExtensionsTest : ReactHostTest() {
    private val settled = mutableListOf<List<Any?>>()

    /**
     * Records each call as its method name followed by its arguments; returning null suits
     * Promise's void methods.
     */
    private val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        settled += listOf(method.name) + args.orEmpty().toList()
        null
    } as Promise

    @Test
    fun anErrorRejectsWithItsDetailsAndUnitResolvesNull() {
        val error = FailedUpdateUserError().also {
            it.metadata = mapOf("userId" to "fan-42")
            it.cause = IOException("socket closed")
        }.toResult()
        promise.handleResult(error)
        promise.handleResult(BlazeResult.Success(Unit))

        // reject's arguments are the code, the message and a WritableMap, the fourth entry.
        val (name, code, message, userInfo) = settled[0]
        assertEquals(listOf("reject", "BLAZE_CONVERTIBLE_ERROR", "Failed to update user information due to service error"), listOf(name, code, message))
        val details = JSONObject((userInfo as WritableMap).getString("details")!!)
        assertEquals("USER_MANAGEMENT", details.getString("domain"))
        assertEquals("FAILED_UPDATING_USER", details.getString("reason"))
        assertEquals("fan-42", details.getJSONObject("metadata").getString("userId"))
        assertEquals("socket closed", details.getString("underlyingError"))
        assertEquals(listOf("resolve", null), settled[1])
    }
}
