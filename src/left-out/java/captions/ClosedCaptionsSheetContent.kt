/*
 * Builds the closed-captions sheet body from a column scope, a composer and change flags. When the
 * sheet is hosted in a dialog window, it first adjusts that window's insets through WindowCompat.
 * It then emits one layout node sized from height. The node's children are a header wired to
 * onClose and the caption language list, which receives options and onSelect.
 */
package captions

import android.view.ViewParent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

import app.media2.CaptionLanguageOption

import functions.SuspendFunction3

/**
 * Bottom sheet body for ClosedCaptionsBottomSheet: a header with a close action above the caption
 * language list.
 */
class ClosedCaptionsSheetContent(
    val height: Float,
    val onClose: () -> Unit,
    val options: List<CaptionLanguageOption>,
    val onSelect: (Any?) -> Unit,
) : SuspendFunction3 {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        val bottomSheetScope = p1 as ColumnScope
        val composer = p2 as Composer
        val i = (p3 as Number?)!!.toInt()
        // Example: i = 0x10 gives 0 after the mask and xor, so the body is not rerun if
        // composer.h() is true. i = 0x11 or 0x00 gives a nonzero value and always runs it.
        if ((i and 0x11 xor 0x10 == 0) &&
            composer.h()
        ) {
            composer.I()
            return Unit
        }
        if (ComposerKt.J()) {
            ComposerKt.traceEventStart(
                53199627,
                i,
                -1,
                "com.ixsafen.blazesdk.players.ui.compose.ClosedCaptionsBottomSheet.<anonymous> (ClosedCaptionsBottomSheetScreen.kt:130)",
            )
        }

        // The parent of the view read from the composition local decides the next step. If it is
        // not a DialogWindowProvider, or is null, the as? cast yields null and the insets step is
        // skipped.
        var dialogBridge: ViewParent? =
            composer.m(AndroidCompositionLocals_androidKt.i())
                .parent

        val dialogWindowProvider = dialogBridge as? DialogWindowProvider
        if (dialogWindowProvider != null) {
            // Both the window and its decor view come from the same provider, so the controller
            // acts on that dialog's window.
            val controller = WindowCompat.getInsetsController(
                dialogWindowProvider.window,
                dialogWindowProvider.window.decorView,
            )
            controller.d(false)
            controller.c(false)
        }

        var rowScope =
            Arrangement.a.c()
        var harmonizedRowScope =
            Alignment.a.g()
        // height reaches the layout only through sheetBody.
        val height = height
        val sheetBody =
            SizeKt.i(
                Modifier.a,
                0f,
                height,
                1,
                null,
            )
        // From here to composer.s() one layout node is emitted. Its measure policy, composition
        // locals and modifier are written into it. The compound hash is rewritten only if
        // slotTable.e() holds or the value from slotTable.z() differs from hash.
        val rowMeasurePolicy = ColumnKt.a(rowScope, harmonizedRowScope, composer, 0x36)
        val hash = ComposablesKt.a(composer, 0)
        val compositionLocalMap = composer.o()
        val sheetModifier = ComposedModifierKt.e(composer, sheetBody)
        var content = ComposeUiNode.B
        val holder = content.a()
        if (composer.i() == null) {
            ComposablesKt.c()
        }
        composer.E()
        if (composer.e()) {
            composer.H(holder)
        } else {
            composer.p()
        }
        val slotTable = Updater.a(composer)
        Updater.b(slotTable, rowMeasurePolicy, content.c())
        Updater.b(slotTable, compositionLocalMap, content.e())
        var currentProcessor = content.b()
        if (slotTable.e() || slotTable.z() != hash) {
            slotTable.q(hash)
            slotTable.l(hash, currentProcessor)
        }
        Updater.b(slotTable, sheetModifier, content.d())
        val columnScope = ColumnScopeInstance.a
        val onClose = onClose
        // The header is emitted before the list inside the same node, so both become its children
        // in that order.
        renderBottomSheetHeader(
            "Closed Captions",
            onClose,
            null,
            composer,
            6,
            0x4,
        )
        val listModifier = SizeKt.f(
            columnScope.b(
                Modifier.a,
                1f,
                false,
            ),
            0f,
            1,
            null,
        )
        // options and onSelect are passed straight to CaptionLanguagesList, which handles
        // selection.
        CaptionLanguagesList(listModifier, options, onSelect, composer, 0)
        composer.s()
        if (ComposerKt.J()) {
            ComposerKt.R()
        }
        return Unit
    }
}
