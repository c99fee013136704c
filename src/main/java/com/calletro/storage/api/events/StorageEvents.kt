/*
 * Two events, each naming a namespace and key: one for a change, one for a removal.
 */
package com.calletro.storage.api.events

data class KeyChanged(val namespace: String, val key: String)

data class KeyRemoved(val namespace: String, val key: String)
