/*
 * Draws the search header icon during composition. When not skipped, it passes four values to
 * IconKt.b: the icon from HeaderIconKt.getHeaderIcon with DefaultIconStyle.INSTANCE, the
 * header_icon_description id run through x0.d_2.a, a 24 dp size and SearchColors.headerIconColor.
 */
package app.search.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import headericons.HeaderIconKt;

import icons.DefaultIconStyle;

import strings.SearchStringResourceIds;

import units.DpUnits;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SearchHeaderIconLambda1 implements Function2<Composer, Integer, Unit> {
    /**
     * The lambda holds no state, so one shared INSTANCE serves every use and is what
     * SearchHeaderComposables wraps.
     */
    public static final SearchHeaderIconLambda1 INSTANCE = new SearchHeaderIconLambda1();

    @Override public Unit invoke(Composer $composer, Integer $changed) {
        // Output is skipped only when ($changed & 3) ^ 2 is 0, as with $changed = 2 or 6, and
        // $composer.h() also returns true. Any other case emits the icon.
        if ((($changed & (int) 3L ^ (int) 2L) == 0 && $composer.h())) {
            $composer.I();
        } else {
            if (ComposerKt.J()) {
                ComposerKt.S(1357820477, $changed, -1, "com.ixsafen.blazesdk.features.search.ui.compose.ComposableSingletons$SearchHeaderKt.lambda-1.<anonymous> (SearchHeader.kt:70)");
            }
            // The 24 goes through DpUnits.toDp before SizeKt.l, and the same $composer is handed
            // to both x0.d_2.a and IconKt.b.
            IconKt.b(HeaderIconKt.getHeaderIcon(DefaultIconStyle.INSTANCE), x0.d_2.a(SearchStringResourceIds.header_icon_description, $composer, 0), SizeKt.l(Modifier.Companion, DpUnits.toDp(24)), SearchColors.headerIconColor, $composer, 3456, 0);
            if (ComposerKt.J()) {
                ComposerKt.R();
            }
        }
        return Unit.INSTANCE;
    }
}
