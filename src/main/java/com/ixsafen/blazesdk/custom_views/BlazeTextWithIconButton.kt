/*
 * Builds a card around one horizontal row, an icon then a text, both centred; each setter forwards
 * to one of those two child views, and the icon stays hidden until setDrawableStart gives it an
 * image.
 */
package com.ixsafen.blazesdk.custom_views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.auth.util.setTypefaceFromResource

/**
 * A rounded button (a card) showing a text with an optional icon before it: the stories player's
 * call-to-action.
 */
class BlazeTextWithIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs) {

    val textView = TextView(context).apply { gravity = Gravity.CENTER }

    private val iconView = ImageView(context).apply { visibility = GONE }

    init {
        // This is 16dp in pixels, and the icon's size and gap come from it: at density 2, the
        // padding is 32, the icon 48 square and the gap 16.
        val padding = (16 * resources.displayMetrics.density).toInt()
        // The row wraps its width and fills the card's height, so the card's own height sets the
        // button's height.
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(padding, 0, padding, 0)
            addView(iconView, LinearLayout.LayoutParams(padding + padding / 2, padding + padding / 2).apply { marginEnd = padding / 2 })
            addView(textView)
        }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setText(text: String) {
        textView.text = text
    }

    /** In sp. */
    fun setTextSize(size: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /** The font resource, else bold. */
    fun setTypefaceFromResource(fontResId: Int?) = textView.setTypefaceFromResource(fontResId)

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    /** In pixels. */
    fun setRadius(radius: Int) {
        // The Int is widened as it is, not scaled by density.
        this.radius = radius.toFloat()
    }

    fun setDrawableStart(resId: Int) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context, resId))
        // Only this makes the icon visible, and nothing in this class hides it again.
        iconView.visibility = VISIBLE
    }

    fun setDrawableStartTintColor(color: Int) {
        // The tint belongs to the view, so it holds whether it is set before or after the image.
        iconView.imageTintList = ColorStateList.valueOf(color)
    }
}
