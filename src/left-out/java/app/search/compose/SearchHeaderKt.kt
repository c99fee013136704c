package app.search.compose

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DividerKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import dimension.DpUnits
import dimension.SpUnits
import functions.SuspendFunction3
import shape.RoundedShapes

/**
 * Search bar: a Column holding a Row (back button, then the text field in a weighted Box), with a
 * 1 dp divider under the Row. Each parameter owns a three-bit slot in item: searchQuery 14,
 * onSearchQueryChange 112, onSearch 896, onClear 7168, onBackPressed 57344, modifier 458752.
 */
fun SearchHeader(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onClear: () -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier?,
    composer: Composer?,
    changed: Int,
    changed1: Int,
) {
    var item = changed
    // The same key, -1326789996, is passed to ComposerKt.S further down.
    val internalComposer = composer!!.g(-1326789996)

    // A set bit in changed1 fills the slot with 6 and calls neither R nor B. Otherwise, if the
    // caller left the slot empty, R(searchQuery) true gives 4 and false gives 2. Later slots
    // repeat this pattern three bits higher each time, e.g. 48/32/16, then 384/256/128.
    if ((changed1 and 1) != 0) {
        item = item or 6
    } else if ((changed and 6) == 0) {
        item = item or if (internalComposer.R(searchQuery)) {
            4
        } else {
            2
        }
    }

    if ((changed1 and 2) != 0) {
        item = item or 48
    } else if ((changed and 48) == 0) {
        item = item or if (internalComposer.B(onSearchQueryChange)) {
            32
        } else {
            16
        }
    }

    if ((changed1 and 4) != 0) {
        item = item or 384
    } else if ((changed and 384) == 0) {
        item = item or if (internalComposer.B(onSearch)) {
            256
        } else {
            128
        }
    }

    if ((changed1 and 8) != 0) {
        item = item or 3072
    } else if ((changed and 3072) == 0) {
        item = item or if (internalComposer.B(onClear)) {
            2048
        } else {
            1024
        }
    }

    if ((changed1 and 16) != 0) {
        item = item or 24576
    } else if ((changed and 24576) == 0) {
        item = item or if (internalComposer.B(onBackPressed)) {
            16384
        } else {
            8192
        }
    }

    // Bit 32 of changed1 also replaces modifier with Modifier.a once composition goes ahead.
    val defaultModifier = changed1 and 32
    if (defaultModifier != 0) {
        item = item or 196608
    } else if ((changed and 196608) == 0) {
        item = item or if (internalComposer.R(modifier)) {
            131072
        } else {
            65536
        }
    }

    var currentModifier: Modifier? = modifier

    // 74899 is 1 + 2 + 16 + 128 + 1024 + 8192 + 65536. Skipping needs bit 0 clear, the 2-bit of
    // all six slots set, and h() true. A slot holding 4 blocks the skip; 2 or 6 allows it.
    if ((item and 74899) == 74898 && internalComposer.h()) {
        internalComposer.I()
    } else {
        if (defaultModifier != 0) {
            currentModifier = Modifier.a
        }

        if (ComposerKt.J()) {
            ComposerKt.S(-1326789996, item, -1,
                "com.ixsafen.blazesdk.features.search.ui.compose.SearchHeader (SearchHeader.kt:55)")
        }

        val softwareKeyboardController = internalComposer.m(CompositionLocalsKt.n())
        val focusManager = internalComposer.m(CompositionLocalsKt.e())
        val fillModifier = SizeKt.f(currentModifier, 0F, 1, null)
        val arrangement = Arrangement.a
        val space = arrangement.c()
        val alignment = Alignment.a
        val column = ColumnKt.a(space, alignment.j(), internalComposer, 0)
        val identityHash = ComposablesKt.a(internalComposer, 0)
        val localMap = internalComposer.o()
        val materializedModifier = ComposedModifierKt.e(internalComposer, fillModifier)
        val factory = ComposeUiNode.B.a()

        if (internalComposer.i() == null) {
            ComposablesKt.c()
        }

        internalComposer.E()
        if (internalComposer.e()) {
            internalComposer.H(factory)
        } else {
            internalComposer.p()
        }

        val updater = Updater.a(internalComposer)
        Updater.b(updater, column, ComposeUiNode.B.c())
        Updater.b(updater, localMap, ComposeUiNode.B.e())
        val setCompositeKeyHash = ComposeUiNode.B.b()

        if (updater.e() || !(updater.z() == identityHash)) {
            updater.q(identityHash)
            updater.l(identityHash, setCompositeKeyHash)
        }

        Updater.b(updater, materializedModifier, ComposeUiNode.B.d())

        val columnScope = ColumnScopeInstance.a
        val modifierCompanion = Modifier.a
        val fillModifier2 = SizeKt.f(modifierCompanion, 0F, 1, null)
        // smallSpacing (4) sets both the Row padding and the field's corner radius. mediumSpacing
        // (8) sets both the Row padding and the field's inner padding. Editing either value
        // changes two places.
        val smallSpacing = 4f
        val start = DpUnits.toDp(smallSpacing)
        val mediumSpacing = 8f
        val padding = PaddingKt.l(fillModifier2, start, 0F, DpUnits.toDp(mediumSpacing), 0F, 10, null)

        val centerVertically = alignment.i()
        val row = RowKt.b(arrangement.b(), centerVertically, internalComposer, 48)
        val identityHash2 = ComposablesKt.a(internalComposer, 0)
        val localMap2 = internalComposer.o()
        val materializedModifier2 = ComposedModifierKt.e(internalComposer, padding)
        val factory2 = ComposeUiNode.B.a()

        if (internalComposer.i() == null) {
            ComposablesKt.c()
        }

        internalComposer.E()
        if (internalComposer.e()) {
            internalComposer.H(factory2)
        } else {
            internalComposer.p()
        }

        val updater2 = Updater.a(internalComposer)
        Updater.b(updater2, row, ComposeUiNode.B.c())
        Updater.b(updater2, localMap2, ComposeUiNode.B.e())
        val setCompositeKeyHash2 = ComposeUiNode.B.b()

        if (updater2.e() || !(updater2.z() == identityHash2)) {
            updater2.q(identityHash2)
            updater2.l(identityHash2, setCompositeKeyHash2)
        }

        Updater.b(updater2, materializedModifier2, ComposeUiNode.B.d())

        val rowScope = RowScopeInstance.a
        val size = SizeKt.l(modifierCompanion, DpUnits.toDp(40f))
        val backIcon = SearchHeaderComposables.searchHeaderIcon1
        // (item shr 12) and 14 moves the onBackPressed slot down into the lowest slot, the
        // position of the first argument here.
        IconButtonKt.a(onBackPressed, size, false, null, null, backIcon as Function2<Composer, Int, Unit>, internalComposer, ((item shr 12) and 14) or 196656, 28)

        val weight = RowScope.b(rowScope, modifierCompanion, 1.0F, false, 2, null)
        val padding2 = PaddingKt.h(weight, DpUnits.toDp(16f))

        val contentAlignment = alignment.n()
        val propagateMinConstraints = false
        val box2 = BoxKt.h(contentAlignment, propagateMinConstraints)
        val identityHash3 = ComposablesKt.a(internalComposer, 0)
        val localMap3 = internalComposer.o()
        val materializedModifier3 = ComposedModifierKt.e(internalComposer, padding2)
        val factory3 = ComposeUiNode.B.a()

        if (internalComposer.i() == null) {
            ComposablesKt.c()
        }

        internalComposer.E()
        if (internalComposer.e()) {
            internalComposer.H(factory3)
        } else {
            internalComposer.p()
        }

        val updater3 = Updater.a(internalComposer)
        Updater.b(updater3, box2, ComposeUiNode.B.c())
        Updater.b(updater3, localMap3, ComposeUiNode.B.e())
        val setCompositeKeyHash3 = ComposeUiNode.B.b()

        if (updater3.e() || !(updater3.z() == identityHash3)) {
            updater3.q(identityHash3)
            updater3.l(identityHash3, setCompositeKeyHash3)
        }

        Updater.b(updater3, materializedModifier3, ComposeUiNode.B.d())

        val box = BoxScopeInstance.a
        val minHeight = SizeKt.f(modifierCompanion, 0F, 1, null)
        val size2 = SizeKt.g(minHeight, DpUnits.toDp(32f))
        val shape = RoundedShapes.rounded(DpUnits.toDp(smallSpacing))
        // The clip is applied before the background, so the 32 dp tall fill follows the 4 dp
        // rounded corners.
        val clip = ClipKt.a(size2, shape)
        val bg = ErrorCategory.d

        val padding7 = DpUnits.toDp(mediumSpacing)
        val textField = PaddingKt.j(BackgroundKt.b(clip, bg, null, 2, null), padding7, 0F, 2, null)

        val fontSize2 = SpUnits.toSp(16)
        val styleParam = TextStyle(
            ErrorCategory.f,
            fontSize2,
            null,
            null,
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            0L,
            null,
            null,
            null,
            0,
            0,
            null,
            16777212,
            null
        )

        val textColor = ErrorCategory.h
        val color = SolidColor(textColor, null)

        val searchIme = KeyboardOptions(
            0, null, 0, ImeAction.b.g(),
            null, null, null, 119, null
        )

        internalComposer.S(478778422)
        val queryMask = item and 14
        val keyboardController = softwareKeyboardController
        // A rebuild is forced when the searchQuery slot equals 4 or the onSearch slot (896) equals
        // 256. The keyboard controller and the focus manager have no slot, so R and B check them
        // directly.
        val inputsChanged = (queryMask == 4) or ((item and 896) == 256) or internalComposer.R(keyboardController)
        val focus = focusManager
        // Boolean or evaluates both operands, so R and B run on every pass. Using || would skip
        // them once an earlier term is true.
        val shouldRecreate = inputsChanged or internalComposer.B(focus)
        // Reuse the remembered IME action unless one of its captured values changed
        var cached: Any? = internalComposer.z()
        // On the first pass z() is compared against Composer.a.a(). Any newly built lambda is
        // handed to q.
        if (shouldRecreate || cached === Composer.a.a()) {
            cached = { scope: KeyboardActionScope ->
                onSearchAction(searchQuery, onSearch, keyboardController, focus, scope)
            }
            internalComposer.q(cached)
        }
        val searchAction = cached as Function1<KeyboardActionScope, Unit>
        internalComposer.M()

        val keyboardActions = KeyboardActions(
            null,
            null,
            null,
            null,
            searchAction,
            null,
            47, null
        )

        // queryMask and item and 112 forward the searchQuery and onSearchQueryChange slots
        // unshifted, matching the first two arguments. ComposableLambdaKt.d uses 386507159, the
        // same key SearchFieldDecoration passes to S.
        BasicTextFieldKt.a(
            searchQuery,
            onSearchQueryChange,
            textField,
            false, false,
            styleParam,
            searchIme,
            keyboardActions,
            true,
            0,
            0,
            null,
            null,
            null,
            color,
            ComposableLambdaKt.d(386507159, true, SearchFieldDecoration(searchQuery, onClear), internalComposer, 54) as SuspendFunction3<*, *, *, *>,
            internalComposer, queryMask or 102432768 or (item and 112), 221184, 15896
        )

        // Closes the Box and then the Row, innermost first. The Divider after them therefore lands
        // in the Column below the Row.
        internalComposer.s()
        internalComposer.s()

        val dividerColor = ErrorCategory.e

        DividerKt.a(
            null,
            DpUnits.toDp(1f),
            dividerColor,
            internalComposer, 432, 1
        )

        // Closes the Column opened by the first E().
        internalComposer.s()

        if (ComposerKt.J()) {
            ComposerKt.R()
        }
    }

    // j() can return null; in that case no restart is registered.
    val updateScope = internalComposer.j()

    if (updateScope != null) {
        // The restart uses the original changed and changed1, not item. Because changed1 still has
        // bit 32, a defaulted modifier is again replaced by Modifier.a.
        val finalModifier = currentModifier
        updateScope.a { restartComposer, updatedChanged ->
            searchHeaderRestart(
                searchQuery,
                onSearchQueryChange,
                onSearch,
                onClear,
                onBackPressed,
                finalModifier,
                changed,
                changed1,
                restartComposer,
                updatedChanged
            )
        }
    }
}

/**
 * IME action handler. Blank input such as "" or "   " does nothing: onSearch is not called and the
 * keyboard and focus calls are skipped. Non-blank text is passed untrimmed, so " cat " reaches
 * onSearch as is.
 */
fun onSearchAction(
    searchQuery: String,
    onSearch: (String) -> Unit,
    softwareKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    keyboardActionScope: KeyboardActionScope
) {
    if (!searchQuery.isBlank()) {
        onSearch.invoke(searchQuery)
        // Runs only after onSearch returns. A null controller skips the hide call.
        softwareKeyboardController?.hide()
        FocusManager.j(focusManager, false, 1, null)
    }
}

// Re-runs SearchHeader with the original arguments when its restart scope recomposes
fun searchHeaderRestart(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onClear: () -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier?,
    changed: Int,
    changed1: Int,
    composer: Composer?,
    updatedChanged: Int
) {
    // Bit 0 is set on the original changed; changed1 is passed through unchanged.
    SearchHeader(
        searchQuery,
        onSearchQueryChange,
        onSearch,
        onClear,
        onBackPressed,
        modifier,
        composer,
        RecomposeScopeImplKt.a(changed or 1),
        changed1
    )
}
