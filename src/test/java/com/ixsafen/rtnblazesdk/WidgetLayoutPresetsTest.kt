package com.ixsafen.rtnblazesdk

import app.rn.bridge.presetLayoutForName
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The presets JavaScript names by presetWidgetLayout.
 */
class WidgetLayoutPresetsTest {
    @Test
    fun aNameGivesItsPresetAndAnUnknownNameNone() {
        assertEquals(3, "VideosWidget.Grid.threeColumnsVerticalRectangles".presetLayoutForName()?.updatedColumns)
        assertEquals(1, "MomentsWidget.Grid.singleItemVerticalRectangle".presetLayoutForName()?.maxDisplayItemsCount)
        assertNull("StoriesWidget.Row.hexagons".presetLayoutForName())
    }

    @Test
    fun aLayoutChangedFromAPresetLeavesThePresetAsItWas() {
        BlazeWidgetLayout.Presets.StoriesWidget.Row.circles.apply { columns = 4; widgetItemStyle.image.cornerRadiusRatio = null }
        val circles = BlazeWidgetLayout.Presets.StoriesWidget.Row.circles
        assertEquals(1, circles.columns)
        assertEquals(0.5f, circles.widgetItemStyle.image.cornerRadiusRatio)
    }
}
