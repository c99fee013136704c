/*
 * Routes each log either to the remote logging API or to the local database. processLogs compares
 * each log's level with the immediate level from the config snapshot. Logs at or above that level
 * are sent remotely, and the rest are stored with isImmediate false. A failed remote send stores
 * the log with isImmediate true, except after an unprocessable-entity error, where the log is not
 * kept.
 */
package logger

import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal
import com.ixsafen.blazesdk.logger.models.BlazeLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import app.remote.error.UnprocessableEntityHttpError
import app.configuration.ConfigRepository
import app.network.ApiServices
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import formatting.LogFormatter

object LogRepository {

    suspend fun sendLogRemote(log: BlazeLog) {
        val jsonString = LogFormatter.format(log)
        // The formatted JSON is parsed into a single JsonObject and sent as a one-element list.
        val jsonArray = listOf(Gson().fromJson(jsonString, JsonObject::class.java))
        jsonArray.toString()
        val callResult = ApiCaller.safeApiCall { ApiServices.loggerApi.sendLogs(jsonArray) }
        if (callResult is ApiSuccess) Unit
        else if (callResult is ApiError && callResult !is UnprocessableEntityHttpError) {
            saveLog(log, true)
        }
    }

    suspend fun saveLog(log: BlazeLog, isFromRemote: Boolean) {
        val jsonString = LogFormatter.format(log)
        // Nothing is stored when LogFormatter returns null or the database instance is null; the
        // reporting timestamp is kept only if that metadata value is a String.
        val blazeLogLocal = jsonString?.let {
            BlazeLogLocal(
                request = it,
                level = log.level,
                reportingTimestamp = (log.metadata[BlazeLog.REPORTING_TIMESTAMP] as? String),
                apiSchemeVersion = log.apiSchemeVersion,
                isImmediate = isFromRemote
            )
        }
        blazeLogLocal?.let {
            BlazeDatabase.instance()?.loggerDao?.insertLogs(it)
        }
    }

    suspend fun processLogs(logs: Array<BlazeLog>) {
        logs.forEach { log ->
            val immediateLevel = ConfigRepository.configSnapshot?.configurations?.logs?.immediateLogLevel
            val shouldSendRemote =
                immediateLevel != null && log.level.ordinal >= immediateLevel.ordinal
            if (shouldSendRemote) sendLogRemote(log)
            else {
                log.toString()
                saveLog(log, false)
            }
        }
    }
}
