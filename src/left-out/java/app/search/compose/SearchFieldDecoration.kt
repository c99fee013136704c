package app.search.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import dimension.DpUnits
import dimension.SpUnits
import functions.SuspendFunction3
import icons.SearchIcon
import iconstyles.IconStyles
import res.SearchStringResourceIds
import app.compose.resources.StringResources

/**
 * Draws the inside of the search field: a search icon, then a weighted Box with innerTextField and
 * either a placeholder or a clear button. hint holds the current query text, because SearchHeader
 * builds this class with searchQuery.
 */
class SearchFieldDecoration(
    val hint: String,
    val onClear: () -> Unit,
) : SuspendFunction3<Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(innerTextField: Function2<Composer, Int, Unit>, composer: Composer, changedFlags: Int) {
        var changed: Int = changedFlags
        // The innerTextField slot is filled only when the caller left bits 6 empty.
        // composer.B(innerTextField) being true gives 4; otherwise the slot gets 2.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.B(innerTextField)) 4 else 2)
        }
        // 19 is 16 + 2 + 1. The early return needs bit 0 clear, bits 2 and 16 set, and
        // composer.h() true. In that case nothing below is emitted.
        if ((changed and 19) == 18 && composer.h()) {
            composer.I()
            return
        }
        if (ComposerKt.J()) {
            ComposerKt.S(386507159, changed, -1, "com.ixsafen.blazesdk.features.search.ui.compose.SearchHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SearchHeader.kt:111)")
        }
        val modifierCompanion = Modifier.a
        val fillModifier = SizeKt.f(modifierCompanion, 0F, 1, null)
        val alignment = Alignment.a
        val centerVertically = alignment.i()
        val hint: String = this.hint
        val onClear: () -> Unit = this.onClear
        val rowMeasurePolicy = RowKt.b(Arrangement.a.b(), centerVertically, composer, 48)
        val compositeKeyHash: Int = ComposablesKt.a(composer, 0)
        val localMap = composer.o()
        val materializedModifier = ComposedModifierKt.e(composer, fillModifier)
        val factory = ComposeUiNode.B.a()
        if (composer.i() == null) {
            ComposablesKt.c()
        }
        composer.E()
        if (composer.e()) {
            composer.H(factory)
        } else {
            composer.p()
        }
        val updater = Updater.a(composer)
        Updater.b(updater, rowMeasurePolicy, ComposeUiNode.B.c())
        Updater.b(updater, localMap, ComposeUiNode.B.e())
        val setCompositeKeyHash = ComposeUiNode.B.b()
        // compositeKeyHash is written only when updater.e() holds or the value read by z()
        // differs. An equal hash skips both q and l.
        if (updater.e() || !(updater.z() == compositeKeyHash)) {
            updater.q(compositeKeyHash)
            updater.l(compositeKeyHash, setCompositeKeyHash)
        }
        Updater.b(updater, materializedModifier, ComposeUiNode.B.d())
        val rowScope = RowScopeInstance.a
        val searchIcon = SearchIcon.of(IconStyles.INSTANCE.getDefault())
        // The placeholder text reuses this value, so the icon and the placeholder always share one
        // colour.
        val iconColor = ErrorCategory.g
        IconKt.b(searchIcon, null, SizeKt.l(PaddingKt.l(modifierCompanion, 0F, 0F, DpUnits.toDp(8f), 0F, 11, null), DpUnits.toDp(20f)), iconColor, composer, 3504, 0)
        val contentModifier = RowScope.b(rowScope, modifierCompanion, 1F, false, 2, null)
        val contentAlignment = alignment.h()
        val propagateMinConstraints: Boolean = false
        val boxMeasurePolicy = BoxKt.h(contentAlignment, propagateMinConstraints)
        val boxCompositeKeyHash: Int = ComposablesKt.a(composer, 0)
        val boxLocalMap = composer.o()
        val boxMaterializedModifier = ComposedModifierKt.e(composer, contentModifier)
        val boxFactory = ComposeUiNode.B.a()
        if (composer.i() == null) {
            ComposablesKt.c()
        }
        composer.E()
        if (composer.e()) {
            composer.H(boxFactory)
        } else {
            composer.p()
        }
        val boxUpdater = Updater.a(composer)
        Updater.b(boxUpdater, boxMeasurePolicy, ComposeUiNode.B.c())
        Updater.b(boxUpdater, boxLocalMap, ComposeUiNode.B.e())
        val boxSetCompositeKeyHash = ComposeUiNode.B.b()
        if (boxUpdater.e() || !(boxUpdater.z() == boxCompositeKeyHash)) {
            boxUpdater.q(boxCompositeKeyHash)
            boxUpdater.l(boxCompositeKeyHash, boxSetCompositeKeyHash)
        }
        Updater.b(boxUpdater, boxMaterializedModifier, ComposeUiNode.B.d())
        val boxScope: BoxScopeInstance = BoxScopeInstance.a
        composer.S(1086716963)
        // Placeholder while nothing has been typed
        if (hint.length == 0) {
            // This is composed before innerTextField in the same Box, so the field sits over it.
            // With hint "" only the placeholder shows. With "a" only the clear button shows.
            TextKt.b(StringResources.stringResource(SearchStringResourceIds.searchPlaceholder, composer, 0), (null), iconColor, SpUnits.toSp(14), (null), (null), (null), 0L, (null), (null), 0L, 0, false, 0, 0, (null), (null), composer, 3456, 0, 131058)
        }
        composer.M()
        // Only the innerTextField slot of changed (bits 14) is passed on.
        innerTextField.invoke(composer, (changed and 14))
        // Closes the Box. The s() below closes the Row, matching the two E() calls.
        composer.s()
        composer.S(1782949144)
        // Clear button once the field has text
        if (hint.length > 0) {
            // The clear button is 32 dp square and its click goes straight to onClear.
            val modifier = SizeKt.l(modifierCompanion, DpUnits.toDp(32f))
            IconButtonKt.a(onClear, modifier, false, (null), (null), SearchHeaderComposables.searchHeaderIcon2 as Function2<Composer, Int, Unit>, composer, 196656, 28)
        }
        composer.M()
        composer.s()
        if (ComposerKt.J()) {
            ComposerKt.R()
        }
    }
}
