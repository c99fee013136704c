/*
 * Checks that changing a layout taken from a stories row preset, its nested item style included,
 * leaves what the preset returns next unchanged.
 */
package com.ixsafen.rtnblazesdk

import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The presets JavaScript names by presetWidgetLayout.
 */
class WidgetLayoutPresetsTest {
    @Test
    fun aLayoutChangedFromAPresetLeavesThePresetAsItWas() {
        BlazeWidgetLayout.Presets.StoriesWidget.Row.circles.apply { columns = 4; widgetItemStyle.image.cornerRadiusRatio = null }
        val circles = BlazeWidgetLayout.Presets.StoriesWidget.Row.circles
        assertEquals(1, circles.columns)
        assertEquals(0.5f, circles.widgetItemStyle.image.cornerRadiusRatio)
    }
}
