/*
 * Draws one entry of the caption language list for a given position. The untyped invoke unpacks
 * its four arguments and hands them to renderItem. renderItem looks up the option in items, builds
 * a click callback that passes the option's languageModel to onLanguageSelected, and renders the
 * row through renderCaptionLangListItem.
 */
package captions

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DividerKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier

import app.media2.CaptionLanguageOption

import d1.h_2

import functions.QuadArgFunction

/**
 * Item content of the caption language list: one option row, followed by a divider after the off
 * and recently used options unless the item is the last one.
 */
class CaptionLanguagesListContent(
    val items: List<CaptionLanguageOption>,
    val onLanguageSelected: (Any?) -> Unit,
) : QuadArgFunction {
    fun renderItem(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // When the caller left the 0x30 bits empty, they are filled from composer.c(index): 0x20
        // if it returns true, otherwise 0x10.
        if ((changed and 0x30 == 0)) {
            changed = changed or
                (if (composer.c(index)) 0x20 else 0x10)
        }
        // Example: changed = 0x90 stays 0x90 under the 0x91 mask, so the body is skipped if
        // composer.h() is true. When the step above set 0x20, the 0x10 bit stays clear, the test
        // fails and the row is drawn.
        if ((changed and 0x91 xor 0x90 == 0) &&
            composer.h()
        ) {
            composer.I()
            return
        }
        if (ComposerKt.J()) {
            ComposerKt.traceEventStart(
                1165847850,
                changed,
                -1,
                "com.ixsafen.blazesdk.players.ui.compose.CaptionLanguagesList.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ClosedCaptionsBottomSheetScreen.kt:228)",
            )
        }
        // List.get throws IndexOutOfBoundsException if index is outside items.
        val item: CaptionLanguageOption = items.get(index)
        val onLanguageSelected = onLanguageSelected
        composer.S(-264032772)
        // The stored lambda is rebuilt only when onLanguageSelected or item differ from the last
        // pass or the slot equals Composer.a.a(); otherwise the stored instance is reused.
        val invalid =
            composer.R(onLanguageSelected) or
                composer.B(item)
        var remembered = composer.z()
        if (invalid || remembered === Composer.a.a()) {
            remembered =
                { onLanguageSelected(item.languageModel) }
            composer.q(remembered)
        }
        val onClick = remembered as () -> Unit
        composer.M()
        renderCaptionLangListItem(item, onClick, composer, 0)
        // Only OffOption and RecentlyUsedLanguage rows get a divider, and never at the last index:
        // with 3 items, an OffOption at index 2 gets none.
        if ((item is CaptionLanguageOption.OffOption) ||
            (item is CaptionLanguageOption.RecentlyUsedLanguage)
        ) {
            if (index != items.size - 1) {
                DividerKt.a(
                    SizeKt.f(Modifier.a, 0f, 1, null),
                    h_2.j(1f),
                    CaptionColors.dividerColor,
                    composer,
                    438,
                    0,
                )
            }
        }
        if (ComposerKt.J()) {
            ComposerKt.R()
        }
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ): Any? {
        // p2 and p4 must be non-null Numbers: null throws NullPointerException from !!, and
        // another type throws ClassCastException.
        this.renderItem(
            p1 as LazyItemScope,
            (p2 as Number?)!!.toInt(),
            p3 as Composer,
            (p4 as Number?)!!.toInt(),
        )
        return Unit
    }
}
