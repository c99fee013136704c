/*
 * Top-level composable for the search activity. It collects the view model's state as Compose
 * state and keeps a search query that survives saved-state restore. It then wraps
 * SearchScaffoldContent in MaterialTheme and passes both down. invoke adapts the generic
 * two-argument call to Content, so control runs from SearchScreen to SearchScaffoldContent to
 * SearchScreenContent.
 */
package app.search.ui;

import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;

import com.ixsafen.blazesdk.features.search.ui.SearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.playback.viewmodel.PlayerViewModel;

public final class SearchScreen implements Function2 {
  public final SearchActivity this$0;

  public SearchScreen(SearchActivity searchActivity) {
    this.this$0 = searchActivity;
  }

  public final void Content(Composer composer, int i) {
    // Composition runs unless nothing changed and the composer allows skipping.
    if ((i & 3) != 2 || !composer.getSkipping()) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(1731848628, i, -1, "com.ixsafen.blazesdk.features.search.ui.SearchActivity.onCreate.<anonymous> (SearchActivity.kt:55)");
      }
      // Readers of this state recompose when the view model's state emits a new value.
      State data$delegate = SnapshotStateKt.collectAsState(((PlayerViewModel) this.this$0.getLazyViewModel().getValue()).getState(), null, composer, 0, 1);
      Object[] inputs = new Object[0];
      composer.startReplaceGroup(703386015);
      Object remembered = composer.rememberedValue();
      // The initializer is created once and cached in the composer's slot, so later recompositions
      // pass the same function to rememberSaveable.
      if (remembered == Composer.Companion.getEmpty()) {
        remembered = (Function0<MutableState>) SearchScreen::rememberQuery;
        composer.updateRememberedValue(remembered);
      }
      Function0 init = (Function0) remembered;
      composer.endReplaceGroup();
      // An empty inputs array means no input change ever resets the query; it starts as an empty
      // string and is restored after the activity is recreated.
      MutableState query = RememberSaveableKt.rememberSaveable(inputs, (Saver<MutableState<String>, Object>) null, null, (Function0<MutableState<String>>) init, composer, 3072, 6);
      MaterialThemeKt.MaterialTheme(null, null, null, 
          (Function2) ComposableLambdaKt.rememberComposableLambda(2096086880, true, new SearchScaffoldContent(query, this.this$0, data$delegate), composer, 54), composer, 
          3072, 
          7);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      composer.skipToGroupEnd();
    }
  }

  /**
   * Structural equality means assigning an equal string does not trigger recomposition.
   */
  public static final MutableState rememberQuery() {
    return SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Content((Composer)obj, ((Number)obj2).intValue());
    return Unit.INSTANCE;
  }
}
