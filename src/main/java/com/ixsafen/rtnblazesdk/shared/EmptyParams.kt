package com.ixsafen.rtnblazesdk.shared

// Sentinel type for default no-params calls
object EmptyParams
