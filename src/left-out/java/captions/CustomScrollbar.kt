/*
 * Draws a scrollbar for a lazy list inside an animated-visibility content block. On the first pass
 * it stores two states in the composition: one reads the list's layout info through layoutInfoOf,
 * and the other turns that info into a scroll fraction through scrollFraction. On each pass the
 * thumb's length comes from the ratio of viewport to content, and its offset comes from that
 * fraction. Both use pixel sizes estimated from the first visible item. Nothing is emitted when
 * the list is empty or all its items are visible.
 */
package captions

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt

import d1.h_2
import d1.r_2

import functions.SuspendFunction3

import z.g_2

/**
 * Content of CustomScrollbar: a rounded track with a thumb whose length and offset follow the
 * list's scroll position.
 */
class CustomScrollbarContent(val listState: LazyListState, val modifier: Modifier) : SuspendFunction3 {
    /**
     * Reads the layout info from the state on every call, so lambdas that call it see the current
     * layout rather than a copy taken earlier.
     */
    fun layoutInfoOf(listState: LazyListState): LazyListLayoutInfo {
        return listState.u()
    }

    // Scroll position estimated from the first visible item, as a fraction of the scrollable range.
    fun scrollFraction(
        listState: LazyListState,
        totalItems: Int,
        columns: Int,
        itemsPerColumn: Int,
    ): Float {
        val firstVisibleIndex = listState.p()
        val firstVisibleOffset = listState.q()
        // With the arguments passed from invoke, totalItems / itemsPerColumn is the estimated item
        // size, so currentScroll is the number of pixels scrolled. Example: item size 100,
        // firstVisibleIndex 3 and firstVisibleOffset 40 give 340.
        val currentScroll = totalItems / itemsPerColumn * firstVisibleIndex + firstVisibleOffset
        // scrollRange is content height minus viewport height: 2000 - 500 = 1500, so 340 gives
        // about 0.227. A range of zero or less returns 0, and other results are clamped to 0..1.
        val scrollRange = totalItems - columns
        return if (scrollRange > 0) (currentScroll.toFloat() / scrollRange).coerceIn(
            0f,
            1f,
        ) else 0f
    }

    fun invoke(
        visibilityScope: AnimatedVisibilityScope,
        parent: Composer,
        changed: Int,
    ) {
        if (ComposerKt.J()) {
            ComposerKt.traceEventStart(
                1758566707,
                changed,
                -1,
                "com.ixsafen.blazesdk.players.ui.compose.CustomScrollbar.<anonymous> (ClosedCaptionsBottomSheetScreen.kt:317)",
            )
        }
        parent.S(-2122872729)
        val listState = listState
        // The state is stored only when the slot equals Composer.a.a(). The state, and the
        // listState captured in its lambda, therefore come from the first pass and are reused
        // afterwards.
        var proposedValue = parent.z()
        if (proposedValue === Composer.a.a()) {
            proposedValue = SnapshotStateKt.e(
                { layoutInfoOf(listState) },
            )
            parent.q(proposedValue)
        }
        val layoutInfo = proposedValue as State<LazyListLayoutInfo>
        parent.M()
        val itemCount = layoutInfo.value.e()
        // The scrollbar is emitted only for a non-empty list with fewer visible items than
        // itemCount. With 5 items that are all visible, nothing is drawn, but the trace is still
        // ended below.
        if (itemCount > 0) {
            if (layoutInfo.value.i().size < itemCount) {
                val viewportHeight =
                    r_2.f(layoutInfo.value.a())
                val firstItem =
                    listState.u().i()
                        .firstOrNull()
                // With no visible item the size falls back to 1, so the estimated content height
                // equals itemCount.
                val estimatedItemHeight = firstItem?.size ?: 1
                val totalContentHeight = estimatedItemHeight * itemCount
                val maxScrollOffset = viewportHeight.toFloat()
                // Thumb length as a share of the track. A viewport of 500 over 20 items of 100
                // gives 0.25. The clamp raises very long lists to at least 0.1 (1000 items give
                // 0.005, raised to 0.1) and caps short content at 1.
                val thumbFraction = (maxScrollOffset / totalContentHeight).coerceIn(0.1f, 1f)
                parent.S(-2122854762)
                val listState = listState
                var proposedValue = parent.z()
                if (proposedValue === Composer.a.a()) {
                    // As with the layout info, the state is created only on the first pass. It
                    // reads the current layout info each time it is evaluated.
                    proposedValue = SnapshotStateKt.e(
                        {
                            val info = layoutInfoOf(listState)
                            val count = info.e()
                            // The arguments map to scrollFraction's parameters as content height,
                            // viewport height and item count. This mapping is what makes its
                            // integer division give the item size.
                            this.scrollFraction(
                                listState,
                                (info.i().firstOrNull()?.size ?: 1) * count,
                                r_2.f(info.a()),
                                count,
                            )
                        },
                    )
                    parent.q(proposedValue)
                }
                val currentScrollFraction =
                    proposedValue as State<*>
                parent.M()
                // The same scrollbarWidth value is applied to both the track and the thumb, and
                // both are clipped with the 8f shape from g_2.c.
                val scrollbarWidth = h_2.j(4f)
                val scrollbarMaxHeight =
                    SizeKt.b(
                        SizeKt.o(
                            modifier,
                            scrollbarWidth,
                        ),
                        0f,
                        1,
                        null,
                    )
                val scrollTrack =
                    BackgroundKt.b(
                        ClipKt.a(
                            scrollbarMaxHeight,
                            g_2.c(
                                h_2.j(
                                    8f,
                                ),
                            ),
                        ),
                        Color.b.e(),
                        null,
                        2,
                        null,
                    )
                val boxMeasurePolicy =
                    BoxKt.h(
                        Alignment.a.n(),
                        false,
                    )
                // A layout node is emitted from here until parent.s(), in the same way as in the
                // sheet body. The thumb box is the only content emitted inside it.
                val hash = ComposablesKt.a(parent, 0)
                val compositionLocalMap = parent.o()
                val boxModifier = ComposedModifierKt.e(parent, scrollTrack)
                var content = ComposeUiNode.B
                val holder = content.a()
                if (parent.i() == null) {
                    ComposablesKt.c()
                }
                parent.E()
                if (parent.e()) {
                    parent.H(holder)
                } else {
                    parent.p()
                }
                val slotTable = Updater.a(parent)
                Updater.b(slotTable, boxMeasurePolicy, content.c())
                Updater.b(
                    slotTable,
                    compositionLocalMap,
                    content.e(),
                )
                var currentProcessor = content.b()
                if (slotTable.e() || slotTable.z() != hash) {
                    slotTable.q(hash)
                    slotTable.l(hash, currentProcessor)
                }
                Updater.b(slotTable, boxModifier, content.d())
                // Offset = (1 - thumbFraction) × fraction × viewport: 0.75 × 0.227 × 500 ≈ 85
                // before conversion through the composition local. At a fraction of 1 it is 375,
                // so a thumb of length 125 ends exactly at 500.
                val fillMaxHeight =
                    BackgroundKt.b(
                        ClipKt.a(
                            OffsetKt.b(
                                SizeKt.a(
                                    SizeKt.o(
                                        Modifier.a,
                                        scrollbarWidth,
                                    ),
                                    thumbFraction,
                                ),
                                0f,
                                parent.m(CompositionLocalsKt.d()).J(
                                    (1 - thumbFraction) *
                                        (currentScrollFraction.value as Number).toFloat() *
                                        maxScrollOffset,
                                ),
                                1,
                                null,
                            ),
                            g_2.c(
                                h_2.j(
                                    8f,
                                ),
                            ),
                        ),
                        CaptionColors.scrollbarThumbColor,
                        null,
                        2,
                        null,
                    )
                BoxKt.a(
                    fillMaxHeight,
                    parent,
                    0,
                )
                parent.s()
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
    ): Any? {
        // p3 must be a non-null Number, or !! throws NullPointerException; the other arguments
        // throw ClassCastException if their types differ.
        this.invoke(
            p1 as AnimatedVisibilityScope,
            p2 as Composer,
            (p3 as Number?)!!.toInt(),
        )
        return Unit
    }
}
