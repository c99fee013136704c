/*
 * Supplies the body of a padded composable. invoke unpacks untyped arguments and calls content,
 * which reads the results and query state, builds or reuses four callbacks, and passes them with
 * the recommended queries to SearchScreen.render. Each callback lives in a remembered slot inside
 * its own replace group, so the group starts, ends and slot reads must keep this order on every
 * composition.
 */
package app.search.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.playback.viewmodel.PlayerViewModel
import app.search.compose.SearchScreen
import app.search.state.SearchUiState
import com.ixsafen.blazesdk.features.search.ui.SearchActivity

class SearchScreenContent(
    val queryState: MutableState<String>,
    val activity: SearchActivity,
    val resultsState: State<SearchUiState?>,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * The casts throw ClassCastException if innerPadding is not PaddingValues or changed is not a
     * Number.
     */
    override fun invoke(
        innerPadding: Any?,
        composer: Any?,
        changed: Any?,
    ): Any? {
        content(innerPadding as PaddingValues, composer as Composer?, (changed as Number).toInt())
        return Unit
    }

    fun content(innerPadding: PaddingValues, composer: Composer?, changed: Int) {
        var changed = changed
        // A zero padding field in changed means the change state is unknown, so the composer is
        // asked. For example, changed = 0 with the same padding becomes 2.
        if ((changed and 6) == 0) {
            val paddingChanged: Int = if (composer!!.changed(innerPadding)) 4 else 2
            changed = changed or paddingChanged
        }
        // Nothing changed and the composer may skip: jump to the end of the group
        if ((changed and 19) == 18 && composer!!.skipping) {
            // For example, changed = 18 gives 18 and 19 = 18, so the body can skip. A changed
            // padding (bit 4) never matches 18, so the body runs.
            composer.skipToGroupEnd()
            return
        }
        // traceEventStart here pairs with the traceEventEnd at the end, and both run only while
        // tracing is on.
        if (isTraceInProgress()) {
            traceEventStart(
                1649409007,
                changed,
                -1,
                "com.ixsafen.blazesdk.features.search.ui.SearchActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SearchActivity.kt:63)",
            )
        }
        // Reading the State values during composition means a change to the results or the query
        // triggers recomposition.
        val value = resultsState.value
        val value2 = queryState.value
        composer!!.startReplaceGroup(-2015733657)
        // The non-short-circuit or runs both changed checks, so both values are recorded on every
        // pass.
        val queryChangeInvalid = composer!!.changed(queryState) or composer!!.changedInstance(activity)
        var queryChange = composer!!.rememberedValue()
        // A new lambda is built only if the checks are true or the stored value equals Composer.Empty.
        // Otherwise the stored one is reused.
        if (queryChangeInvalid || (queryChange == Composer.Empty)) {
            val newQueryChange: (String) -> Unit = { query ->
                queryState.value = query
                if (query.isEmpty()) {
                    // The cast throws if the lazy view model is not a PlayerViewModel.
                    val searchViewModel = activity.lazyViewModel.value as PlayerViewModel
                    searchViewModel.resetQueues()
                    searchViewModel.updateState()
                }
            }
            queryChange = newQueryChange
            composer!!.updateRememberedValue(queryChange)
        }
        val onQueryChange = queryChange as Function1<String, Unit>
        composer!!.endReplaceGroup()

        val viewModel = activity.lazyViewModel.value as PlayerViewModel
        composer!!.startReplaceGroup(-2015727489)
        // The bound reference is rebuilt only when the view model instance changes.
        val invalid = composer!!.changedInstance(viewModel)
        var submitSuggestion = composer!!.rememberedValue()
        if (invalid || (submitSuggestion == Composer.Empty)) {
            submitSuggestion = viewModel::submitSuggestion
            composer!!.updateRememberedValue(submitSuggestion)
        }
        composer!!.endReplaceGroup()
        val onSubmitSuggestion = submitSuggestion as Function1<String, Unit>

        composer!!.startReplaceGroup(-2015725545)
        val clearInvalid = composer!!.changed(queryState) or composer!!.changedInstance(activity)
        var clearSearch = composer!!.rememberedValue()
        if (clearInvalid || (clearSearch == Composer.Empty)) {
            // Clearing does the same reset as typing an empty query, and also sets the query to
            // "".
            val newClearSearch: () -> Unit = {
                queryState.value = ""
                val searchViewModel = activity.lazyViewModel.value as PlayerViewModel
                searchViewModel.resetQueues()
                searchViewModel.updateState()
            }
            clearSearch = newClearSearch
            composer!!.updateRememberedValue(clearSearch)
        }
        val onClearSearch = clearSearch as Function0<Unit>
        composer!!.endReplaceGroup()

        composer!!.startReplaceGroup(-2015722701)
        // The close action depends only on activity, so it is keyed on activity alone.
        val closeInvalid = composer!!.changedInstance(activity)
        var closeAction = composer!!.rememberedValue()
        if (closeInvalid || (closeAction == Composer.Empty)) {
            val newCloseAction: () -> Unit = {
                activity.finish()
            }
            closeAction = newCloseAction
            composer!!.updateRememberedValue(closeAction)
        }
        val close = closeAction as Function0<Unit>
        composer!!.endReplaceGroup()

        // Read fresh on each composition and not remembered.
        val recommendedQueriesModel = (activity.lazyViewModel.value as PlayerViewModel).recommendedQueries


        // The last flags argument moves padding's change bits into bits 22 to 24. For example,
        // changed = 4 gives 4 shl 21 = 0x800000, which the mask keeps.
        SearchScreen.render(
            value,
            value2,
            onQueryChange,
            onSubmitSuggestion,
            onClearSearch,
            close,
            recommendedQueriesModel,
            innerPadding,
            composer,
            (changed shl 21) and 0x1C00000,
            0,
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
