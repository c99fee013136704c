package com.calletro.util

import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages

/** The values that remote configurations can match on: those of the session. */
object RemotePropertiesUtil {
    @JvmStatic
    fun getParametersForMatching(): Map<String, String> =
        Storages.getStorages()[Storages.StorageType.session.id]?.getNamespace(IStorage.DEFAULT_NAMESPACE).orEmpty()
}
