/*
 * Holds one immutable set of settings: analytics and activity-sync batch sizes and intervals,
 * feature flags, per-content like thresholds, and optional recommendation and logging
 * sub-configurations.
 */
package configurations

/**
 * Batch sizes and intervals are held as Strings, so readers must parse them; recommendations and
 * logs default to null.
 */
internal data class Configurations(
    val analyticsBatchIntervalInSeconds: String,
    val analyticsMaxAllowedBatchSize: String,
    val analyticsMinAllowedBatchSize: String,
    val activityFetchTimeIntervalInSeconds: String,
    val activitySyncMinAllowedBatchSize: String,
    val activitySyncMaxAllowedBatchSize: String,
    val activitySyncTimeIntervalInSeconds: String,
    val allowUserActivityRemoteSync: Boolean,
    val disableAppActivityEvents: Boolean,
    val analyticsAddExtraInfo: Boolean,
    val closedCaptionsParserURL: String?,
    val remoteWidgetConfigEnabled: Boolean,
    val momentsLikesThreshold: Int,
    val storiesLikesThreshold: Int,
    val videosLikesThreshold: Int,
    val configRefetchIntervalInMilliSeconds: Long?,
    val enableHLSPrefetch: Boolean?,
    val enableClientPlaybackModification: Boolean,
    val recommendations: RecommendationsConfiguration? = null,
    val logs: logging.LoggerConfigurations? = null
)
