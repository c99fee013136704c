/*
 * Renders one stories widget row for the search results. After the gated ComposerKt.S call it
 * emits BlazeComposeStoriesWidgetRowView with the state handler given at construction, unless the
 * $composer.I() path is taken, and then makes the matching gated ComposerKt.R call.
 */
package app.search.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler;
import com.ixsafen.blazesdk.features.stories.widgets.compose.row.BlazeComposeStoriesWidgetRowViewKt;

import units.DpUnits;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StoriesRowLambda implements Function2<Composer, Integer, Unit> {
    /**
     * The handler is captured once, so every recomposition of this lambda drives the same stories
     * widget state.
     */
    public final BlazeComposeWidgetStoriesStateHandler stateHandler;

    public StoriesRowLambda(BlazeComposeWidgetStoriesStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    @Override public Unit invoke(Composer $composer, Integer $changed) {
        // $changed is unboxed and widened to long for the 3L and 2L literals. Widening keeps the
        // low bits, so 6 still yields 2 ^ 2 = 0, the same outcome as the int test in the sibling
        // rows.
        if ((($changed & 3L ^ 2L) == 0 && $composer.h())) {
            $composer.I();
        } else {
            if (ComposerKt.J()) {
                ComposerKt.S(767137067, $changed, -1, "com.ixsafen.blazesdk.features.search.ui.compose.SearchResultsContent.<anonymous>.<anonymous> (SearchResultsContent.kt:63)");
            }
            // The modifier comes from Modifier.Companion plus 140 converted by DpUnits.toDp, the
            // smallest of the three row values (140, 180, 220).
            BlazeComposeStoriesWidgetRowViewKt.BlazeComposeStoriesWidgetRowView(SizeKt.g(SizeKt.f(Modifier.Companion, 0.0F, 1, null), DpUnits.toDp(140)), stateHandler, true, $composer, 390, 0);
            if (ComposerKt.J()) {
                ComposerKt.R();
            }
        }
        return Unit.INSTANCE;
    }
}
