/*
 * Opens the search screen from the SDK's current activity or application context and reports the
 * outcome to the caller's completion block through dispatchResultOnMain. A missing context or any
 * thrown error becomes an UnexpectedErrorResult, which goes to ErrorReporter before it is
 * delivered.
 */
package com.ixsafen.blazesdk.shared

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.search.models.BlazeSearchScreenParams
import com.ixsafen.blazesdk.features.search.ui.SearchActivity
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.UnexpectedErrorResult
import errorreporting.ErrorReporter
import util.dispatchResultOnMain

@Keep
class BlazeScreens {
    /**
     * Opens search screen configured by wrapping params object in [BlazeSearchScreenParams]
     *
     * @param searchParams [BlazeSearchScreenParams] instance for screen configuration
     */
    @JvmOverloads
    @Keep
    fun showSearchScreen(
        searchParams: BlazeSearchScreenParams,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) {
        try {
            val activityOrApplicationContext = BlazeSDK.currActivityOrApplicationContext
            // With no context available, no screen is started and the caller gets an error instead
            // of success.
            if (activityOrApplicationContext != null) {
                // Of the params, only the suggestions data source is forwarded to SearchActivity.
                SearchActivity.start(activityOrApplicationContext, searchParams.suggestionsDataSource)
                dispatchResultOnMain(completionBlock, BlazeResult.Success(Unit))
            }
            else {
                dispatchResultOnMain(completionBlock, UnexpectedErrorResult().also {
                    ErrorReporter.report(it)
                }.toResult())
            }
        } catch (t: Throwable) {
            // Catching Throwable means a failure while starting the activity still ends in a
            // completion call, with the throwable kept as the error's cause.
            dispatchResultOnMain(completionBlock, UnexpectedErrorResult().also {
                it.cause = t
                ErrorReporter.report(it)
            }.toResult())
        }
    }
}
