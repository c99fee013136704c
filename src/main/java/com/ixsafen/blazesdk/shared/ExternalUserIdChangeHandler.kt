/*
 * Switches the SDK's external user ID from a suspend call and reports the outcome through a
 * callback on the main thread. handle() compares the current ID with the adjusted proposed one
 * and, if they match, only updates the anonymous flag. Otherwise it logs, clears the shared
 * activity queue and fetcher, re-initializes, resets the previous user's activity sync, then sends
 * the user ID request. Failures and thrown errors report the general error.
 */
package com.ixsafen.blazesdk.shared

import util.runErrorOnMain
import util.runSuccessOnMain
import app.init.BlazeInitializer
import app.logging.BlazeLogger
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import app.useractivity.ActivityFetcher
import app.useractivity.UserActivitySync
import com.ixsafen.blazesdk.logger.UserActivityLogId
import com.ixsafen.blazesdk.shared.results.AnalyticsTracker
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.utils.managers.globalCatchCoroutine
import kotlinx.coroutines.launch
import app.queue.UserActivityQueue
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller

/**
 * Handles the logic for changing the external user ID.
 *
 * When the ID actually changes, the queued user activity is cleared, the SDK is
 * re-initialized and the new user is registered before the callback is notified.
 */
internal class ExternalUserIdChangeHandler(
    private val externalUserId: String,
    private val callback: (BlazeResult<Unit>) -> Unit,
) {
    suspend fun handle() {
        val analyticsTracker = AnalyticsTracker()
        // Built before the try so the catch block can report the same error.
        val generalError = analyticsTracker.generalError()
        try {
            val previousUserId = BlazeSDK.externalUserId
            val newUserId = BlazeSDK.getModifiedProposedExternalUserID(externalUserId)

            // Compares against the adjusted ID, so a proposed ID that maps to the current one
            // succeeds without any reset.
            if (previousUserId.equals(newUserId)) {
                BlazeSDK.isAnonymousUser = newUserId == null
                runSuccessOnMain(callback, BlazeResult.Success(Unit))
                return
            }

            BlazeLogger.logInfo(UserActivityLogId.USER_CHANGED) {
                buildUserChangedMessage(
                    previousUser = previousUserId,
                    newUser = newUserId
                )
            }

            UserActivityQueue.clear()
            ActivityFetcher.reset()

            BlazeInitializer.initializeWithTimeout()

            // The switch is aborted if the previous user's activity state cannot be reset.
            val resetResult = UserActivitySync.instance.resetForUser(previousUserId)
            if (resetResult is ApiError) {
                runErrorOnMain(callback, generalError)
                return
            }

            // Set only after the reset succeeded, so an aborted switch leaves the anonymous flag
            // as it was.
            BlazeSDK.isAnonymousUser = newUserId == null

            when (val result = ApiCaller.safeApiCall { createUserIdRequest(newUserId) }) {
                is ApiSuccess -> {
                    BlazeSDK.refreshWidgetAndGetUserData()
                    // This coroutine is not awaited, so the success callback fires without waiting
                    // for it.
                    UserActivityQueue.scope.launch { globalCatchCoroutine() }
                    runSuccessOnMain(callback, BlazeResult.Success(Unit))
                }

                is ApiError -> {
                    runErrorOnMain(callback, generalError)
                }
            }
        } catch (t: Throwable) {
            // Any Throwable from any step lands here, after the queue and fetcher may already have
            // been cleared.
            BlazeSDK.globalThrowableCatcher(t, null)
            runErrorOnMain(callback, generalError)
        }
    }

    private companion object {
        /**
         * A null user prints as text, e.g. "prevUser=null, newUser=abc".
         */
        fun buildUserChangedMessage(previousUser: String?, newUser: String?): String {
            return "User changed - prevUser=$previousUser, newUser=$newUser"
        }
    }
}
