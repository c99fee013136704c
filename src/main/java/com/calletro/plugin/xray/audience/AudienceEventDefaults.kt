/*
 * Supplies the shared fields every audience event starts from: per-event values computed on each
 * call, merged with app and device metadata that is read once and cached for the life of the
 * process. createEventBase returns a new mutable map each time, so callers may add to it without
 * affecting other events.
 */
package com.calletro.plugin.xray.audience

import com.calletro.identityservice.UUIDUtil
import com.calletro.session.SessionStorage
import com.calletro.util.APConnectivity
import com.calletro.util.AppContext
import com.calletro.util.AppData
import com.calletro.util.OSUtil
import java.util.UUID

internal object AudienceEventDefaults {

    /**
     * Built on first use, so metadata that changes after the first event is not reflected.
     */
    private val defaults: Lazy<Map<String, Any?>> = lazy { buildAppMetadata() }

    private fun buildAppMetadata(): Map<String, Any?> = mapOf(
        "account_id" to AppData.getCrossDomainAccountId(),
        "version_id" to AppData.getProperty("zappVersionId"),
        "app_family" to AppData.getProperty("appFamilyId"),
        "app_name" to OSUtil.getApplicationName(),
        "app_version" to OSUtil.getAppVersion(AppContext.get()),
        "app_sdk_version" to AppData.getProperty("ZappSdkVersion"),
        "app_qb_version" to AppData.getProperty("quick_brick_version"),
        "zapp_platform" to SessionStorage.get("platform"),
        "device_model" to OSUtil.getDeviceModel(),
        "os" to "android",
        "os_version" to OSUtil.getAPIVersion().toString()
    )

    /**
     * Any connection other than wifi, including no connection, is reported as mobile.
     */
    fun createEventBase(): MutableMap<String, String> = mutableMapOf(
        "event_uuid" to UUID.randomUUID().toString(),
        "event_time" to System.currentTimeMillis().toString(),
        "device_installation_uuid" to UUIDUtil.getUUID(),
        "session_id" to SessionStorage.get("sessionId").orEmpty(),
        "network_type" to if (APConnectivity.isConnectedToWifi()) "wifi" else "mobile"
    ).also { it.putAll(getAppMetadata()) }

    @Suppress("UNCHECKED_CAST")
    private fun getAppMetadata(): Map<String, String> = defaults.value as Map<String, String>
}
