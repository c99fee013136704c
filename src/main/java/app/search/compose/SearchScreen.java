package app.search.compose;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;

import app.search.state.SearchUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The search screen's content inside the scaffold, as its caller (SearchScreenContent, a lowered
 * composable) calls it: with its composer.
 */
public final class SearchScreen {
    private SearchScreen() {
    }

    public static void render(SearchUiState state, String query, Function1<? super String, Unit> onQueryChange,
            Function1<? super String, Unit> onSubmitSuggestion, Function0<Unit> onClear, Function0<Unit> onClose,
            StateFlow<? extends SearchUiState> recommendedQueries, PaddingValues innerPadding, Composer composer, int changed, int defaults) {
        SearchComposables.SearchScreenLayout(state, query, onQueryChange, onSubmitSuggestion, onClear, onClose,
                (StateFlow<SearchUiState>) recommendedQueries, innerPadding, composer, 0);
    }
}
