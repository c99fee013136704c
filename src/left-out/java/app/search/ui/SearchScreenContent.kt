package app.search.ui

import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.c1_2
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.z2_2
import app.functions.SuspendFunction3
import app.playback.viewmodel.PlayerViewModel
import app.search.compose.SearchScreen
import app.search.state.SearchUiState
import com.ixsafen.blazesdk.features.search.ui.SearchActivity

class SearchScreenContent(
    val queryState: c1_2<String>,
    val activity: SearchActivity,
    val resultsState: z2_2<SearchUiState?>,
) : SuspendFunction3 {

    override fun invoke(
        innerPadding: Any?,
        composer: Any?,
        changed: Any?,
    ): Any? {
        // These casts throw if the caller passes other types. changed must be a Number.
        content(innerPadding as t_2, composer as h_2?, (changed as Number).toInt())
        return Unit
    }

    fun content(innerPadding: t_2, composer: h_2?, changed: Int) {
        var changed = changed
        // When bits 1 and 2 (mask 6) are both clear, 4 or 2 is set from the padding check.
        if ((changed and 6) == 0) {
            val paddingChanged: Int = if (composer!!.R(innerPadding)) 4 else 2
            changed = changed or paddingChanged
        }
        // Nothing changed and the composer may skip: jump to the end of the group
        if ((changed and 19) == 18 && composer!!.h()) {
            composer.I()
            return
        }
        if (j_2.J()) {
            j_2.S(
                1649409007,
                changed,
                -1,
                "com.ixsafen.blazesdk.features.search.ui.SearchActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SearchActivity.kt:63)",
            )
        }
        val value = resultsState.value
        val value2 = queryState.value
        composer!!.S(-2015733657)
        val queryChangeInvalid = composer!!.R(queryState) or composer!!.B(activity)
        var queryChange = composer!!.z()
        // A new lambda is built only if the checks are true or the stored value equals h_2.a.a().
        // Otherwise the stored one is reused.
        if (queryChangeInvalid || (queryChange == h_2.a.a())) {
            val newQueryChange: (String) -> Unit = { query ->
                queryState.value = query
                if (query.isEmpty()) {
                    // The view model is read when the lambda runs. It throws ClassCastException if
                    // it is not a PlayerViewModel.
                    val searchViewModel = activity.lazyViewModel.value as PlayerViewModel
                    searchViewModel.resetQueues()
                    searchViewModel.updateState()
                }
            }
            queryChange = newQueryChange
            composer!!.q(queryChange)
        }
        val onQueryChange = queryChange as Function1<String, Unit>
        composer!!.M()

        val viewModel = activity.lazyViewModel.value as PlayerViewModel
        composer!!.S(-2015727489)
        val invalid = composer!!.B(viewModel)
        var submitSuggestion = composer!!.z()
        if (invalid || (submitSuggestion == h_2.a.a())) {
            // Bound to this viewModel instance, and rebuilt only when the check on viewModel is
            // true.
            submitSuggestion = viewModel::submitSuggestion
            composer!!.q(submitSuggestion)
        }
        composer!!.M()
        val onSubmitSuggestion = submitSuggestion as Function1<String, Unit>

        composer!!.S(-2015725545)
        val clearInvalid = composer!!.R(queryState) or composer!!.B(activity)
        var clearSearch = composer!!.z()
        if (clearInvalid || (clearSearch == h_2.a.a())) {
            val newClearSearch: () -> Unit = {
                queryState.value = ""
                val searchViewModel = activity.lazyViewModel.value as PlayerViewModel
                searchViewModel.resetQueues()
                searchViewModel.updateState()
            }
            clearSearch = newClearSearch
            composer!!.q(clearSearch)
        }
        val onClearSearch = clearSearch as Function0<Unit>
        composer!!.M()

        composer!!.S(-2015722701)
        val closeInvalid = composer!!.B(activity)
        var closeAction = composer!!.z()
        if (closeInvalid || (closeAction == h_2.a.a())) {
            val newCloseAction: () -> Unit = {
                activity.finish()
            }
            closeAction = newCloseAction
            composer!!.q(closeAction)
        }
        val close = closeAction as Function0<Unit>
        composer!!.M()

        val recommendedQueriesModel = (activity.lazyViewModel.value as PlayerViewModel).recommendedQueries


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

        if (j_2.J()) {
            j_2.R()
        }
    }
}
