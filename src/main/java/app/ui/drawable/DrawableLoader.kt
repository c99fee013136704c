package app.ui.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Loads a drawable resource; an id the app doesn't have gives null. */
internal object DrawableLoader {
    fun getDrawable(context: Context, resId: Int): Drawable? =
        runCatching { ContextCompat.getDrawable(context, resId) }.getOrNull()
}
