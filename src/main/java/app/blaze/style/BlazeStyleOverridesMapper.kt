package app.blaze.style

import android.content.Context
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.rtnblazesdk.customization.BlazeReactWidgetItemStyleOverrides

/**
 * Applies the overrides JavaScript gives for an item mapping onto [BlazeWidgetItemStyleOverrides]
 * that start from the layout's styles; a part JavaScript leaves out keeps the layout's.
 */
object BlazeStyleOverridesMapper {
    fun map(
        overrides: BlazeWidgetItemStyleOverrides,
        reactStyle: BlazeReactWidgetItemStyleOverrides,
        context: Context,
    ): BlazeWidgetItemStyleOverrides = overrides.apply {
        statusIndicator = statusIndicator?.applyStatusIndicator(reactStyle.statusIndicator, context)
        imageBorder = imageBorder?.applyContainerBorder(reactStyle.imageBorder)
        badge = badge?.applyBadge(reactStyle.badge, context)
    }
}
