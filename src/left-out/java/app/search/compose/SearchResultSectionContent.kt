/*
 * Lays out one titled section of search results. invoke builds a single layout node from the
 * measure policy returned by ColumnKt.a. It writes the title into that node through TextKt.b with
 * a FontWeight(600) style, then runs the stored content lambda inside the same node. title and
 * content are fixed at construction, so every invoke draws the same section. The
 * AnimatedVisibilityScope argument is taken to match SuspendFunction3 and is never read.
 */
package app.search.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import dimension.DpUnits
import dimension.SpUnits
import functions.SuspendFunction3

/**
 * Holds a section's title and content; content is always called with this invoke's composer and a
 * changed value of 0.
 */
class SearchResultSection(
    val title: String,
    val content: Function2<Composer, Int, Unit>
) : SuspendFunction3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        if (ComposerKt.J()) {
            ComposerKt.S(
                -310037939,
                changed,
                -1,
                "com.ixsafen.blazesdk.features.search.ui.compose.SearchResultSection.<anonymous> (SearchResultsContent.kt:120)"
            )
        }
        val modifierCompanion = Modifier.a
        val modifier = SizeKt.f(modifierCompanion, 0.0F, 1, null)
        // The spacing of 8 is used twice: once for the section's outer padding and once as the
        // second padding value of the title text, so changing it moves both.
        val spacing = 8f
        // padding2 wraps the SizeKt modifier, so both are part of the one modifier that is
        // materialized and set on the node.
        val padding2 = PaddingKt.j(modifier, 0.0F, DpUnits.toDp(spacing), 1, null)
        val text = title
        val snippet = content
        val measurePolicy = ColumnKt.a(
            Arrangement.a.c(),
            Alignment.a.j(),
            composer,
            0
        )
        // identityHash, localMap, materialized and factory are all gathered before the node is
        // opened, and each is consumed by the Updater calls or the factory branch below.
        val identityHash = ComposablesKt.a(composer, 0)
        val localMap = composer.o()
        val materialized = ComposedModifierKt.e(composer, padding2)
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
        Updater.b(updater, measurePolicy, ComposeUiNode.B.c())
        Updater.b(updater, localMap, ComposeUiNode.B.e())

        val setCompositeKeyHash = ComposeUiNode.B.b()
        // The key hash is written when updater.e() is true or when updater.z() differs from
        // identityHash; with e() false and a matching hash, both calls are skipped.
        if (updater.e() || !(updater.z() == identityHash)) {
            updater.q(identityHash)
            updater.l(identityHash, setCompositeKeyHash)
        }
        Updater.b(updater, materialized, ComposeUiNode.B.d())

        val column = ColumnScopeInstance.a
        val textColor = ErrorCategory.b
        val fontSize = SpUnits.toSp(16)
        // Only the weight is set in the style; the size goes to TextKt.b separately as
        // SpUnits.toSp(16).
        val style = TextStyle(
            0L,
            0L,
            FontWeight(600),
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
            16777211,
            null
        )
        // Built on the bare Modifier companion, not on padding2, so the title gets only its own 16
        // and 8 padding inside the section's outer padding.
        val textModifier = PaddingKt.i(modifierCompanion, DpUnits.toDp(16f), DpUnits.toDp(spacing))
        TextKt.b(
            text,
            textModifier,
            textColor,
            fontSize,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            style,
            composer,
            3504,
            1572864,
            65520
        )

        // content runs after the title in the same node, so its output follows the title and is
        // laid out by the same measure policy.
        snippet.invoke(composer, 0)
        // Called after content, so every call content makes happens between composer.E() and this
        // call.
        composer.s()

        // Mirrors the check at the start; ComposerKt.R runs only when J() returns true here.
        if (ComposerKt.J()) {
            ComposerKt.R()
        }
    }
}
