/*
 * Renders one moments widget row for the search results. Each invoke either takes the
 * $composer.I() path, or emits BlazeComposeMomentsWidgetRowView bound to the state handler fixed
 * at construction. When the call is emitted, it sits between the ComposerKt.S and ComposerKt.R
 * calls, and both of those are gated on ComposerKt.J().
 */
package app.search.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.ixsafen.blazesdk.features.moments.widgets.compose.BlazeComposeWidgetMomentsStateHandler;
import com.ixsafen.blazesdk.features.moments.widgets.compose.row.BlazeComposeMomentsWidgetRowViewKt;

import units.DpUnits;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MomentsRowLambda implements Function2<Composer, Integer, Unit> {
    public final BlazeComposeWidgetMomentsStateHandler stateHandler;

    public MomentsRowLambda(BlazeComposeWidgetMomentsStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    @Override public Unit invoke(Composer $composer, Integer $changed) {
        // The skip path needs the low two bits of $changed to equal 2 and $composer.h() to be
        // true. For example, 6 gives 6 & 3 = 2 and 2 ^ 2 = 0, so it can skip. A value of 5 gives 1
        // ^ 2 = 3, so it always renders.
        if ((($changed & (int) 3L ^ (int) 2L) == 0 && $composer.h())) {
            $composer.I();
        } else {
            if (ComposerKt.J()) {
                ComposerKt.S(-1717957868, $changed, -1, "com.ixsafen.blazesdk.features.search.ui.compose.SearchResultsContent.<anonymous>.<anonymous> (SearchResultsContent.kt:76)");
            }
            // The modifier starts from Modifier.Companion and takes 220 through DpUnits.toDp,
            // where the stories and videos rows use 140 and 180.
            BlazeComposeMomentsWidgetRowViewKt.BlazeComposeMomentsWidgetRowView(SizeKt.g(SizeKt.f(Modifier.Companion, 0.0F, 1, null), DpUnits.toDp(220)), stateHandler, true, $composer, 390, 0);
            if (ComposerKt.J()) {
                ComposerKt.R();
            }
        }
        return Unit.INSTANCE;
    }
}
