package com.ixsafen.blazesdk.analytics
