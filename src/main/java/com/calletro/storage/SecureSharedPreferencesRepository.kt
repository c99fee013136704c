package com.calletro.storage

import android.content.Context
import com.calletro.storage.api.Storages

/**
 * The secure storage: its own private preferences files, apart from the local storage's.
 */
class SecureSharedPreferencesRepository(context: Context) :
    SharedPreferencesRepository(context, Storages.StorageType.secure)
