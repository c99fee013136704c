package com.ixsafen.blazesdk.features.search.models

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType

/**
 * The search screen's configuration: the content it suggests before the user types.
 */
@Keep
data class BlazeSearchScreenParams(val suggestionsDataSource: BlazeDataSourceType)
