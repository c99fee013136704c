/*
 * Draws the smaller search header icon during composition. When not skipped, it passes four values
 * to IconKt.b: the icon from SmallIconKt.getSmallIcon for the current IconStyleGroup style, the
 * header_small_icon_description id run through x0.d_2.a, an 18 dp size and
 * SearchColors.headerSmallIconColor.
 */
package app.search.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import icons.IconStyleGroup;

import smallicons.SmallIconKt;

import strings.SearchStringResourceIds;

import units.DpUnits;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SearchHeaderIconLambda2 implements Function2<Composer, Integer, Unit> {
    /**
     * This single stateless INSTANCE is the one SearchHeaderComposables wraps as its second header
     * icon.
     */
    public static final SearchHeaderIconLambda2 INSTANCE = new SearchHeaderIconLambda2();

    @Override public Unit invoke(Composer $composer, Integer $changed) {
        // When the low bits of $changed are 2 (for example 2 ^ 2 = 0) and $composer.h() is true,
        // drawing is skipped. A value such as 1 gives 3 and always draws.
        if ((($changed & (int) 3L ^ (int) 2L) == 0 && $composer.h())) {
            $composer.I();
        } else {
            if (ComposerKt.J()) {
                ComposerKt.S(-232740933, $changed, -1, "com.ixsafen.blazesdk.features.search.ui.compose.ComposableSingletons$SearchHeaderKt.lambda-2.<anonymous> (SearchHeader.kt:143)");
            }
            // IconStyleGroup.INSTANCE.getStyle() is read again on every non-skipped invocation
            // rather than captured once, and 18 is converted with DpUnits.toDp.
            IconKt.b(SmallIconKt.getSmallIcon(IconStyleGroup.INSTANCE.getStyle()), x0.d_2.a(SearchStringResourceIds.header_small_icon_description, $composer, 0), SizeKt.l(Modifier.Companion, DpUnits.toDp(18)), SearchColors.headerSmallIconColor, $composer, 3456, 0);
            if (ComposerKt.J()) {
                ComposerKt.R();
            }
        }
        return Unit.INSTANCE;
    }
}
