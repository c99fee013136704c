/*
 * Composable body placed inside the search screen's theme. It lays out a full-size scaffold whose
 * content is a SearchScreenContent built from the same query state, activity and collected data
 * state. SearchScreen creates it, and it receives the composer and a change bitmask as its two
 * arguments.
 */
package app.search.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

import app.search.compose.SearchComposables;

import com.ixsafen.blazesdk.features.search.ui.SearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SearchScaffoldContent implements Function2 {
  public final MutableState $query;
  public final SearchActivity this$0;
  public final State $data$delegate;

  public SearchScaffoldContent(MutableState query, SearchActivity searchActivity, State dataState) {
    this.$query = query;
    this.this$0 = searchActivity;
    this.$data$delegate = dataState;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Composer composer = (Composer) obj;
    int i = ((Number) obj2).intValue();
    // Low bits equal to 2 mean no input changed; if the composer allows skipping, this group is
    // skipped and nothing is recomposed.
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return Unit.INSTANCE;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(2096086880, i, -1, "com.ixsafen.blazesdk.features.search.ui.SearchActivity.onCreate.<anonymous>.<anonymous> (SearchActivity.kt:59)");
    }
    // The content lambda is remembered under a fixed key, so recomposition does not build a new
    // lambda each time; the key must differ from the other lambdas in this group.
    SearchComposables.scaffold(SizeKt.fillMaxSize(
            Modifier.Companion, 
            1.0f),
            SearchComposables.scaffoldSlot, 
            (Function3) ComposableLambdaKt.rememberComposableLambda(1649409007, true, new SearchScreenContent(this.$query, this.this$0, this.$data$delegate), composer, 54), 
            composer,
            0);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
    return Unit.INSTANCE;
  }
}
