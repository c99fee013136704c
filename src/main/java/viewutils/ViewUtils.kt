package viewutils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Size
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2
import coil.load
import coil.request.ErrorResult
import coil.transform.Transformation

/**
 * Sets [title] with [lastUpdate] on a line below it, in the colour and size of the two resources.
 */
internal class TitleWithLastUpdateRunnable(
    private val anchor: View,
    private val titleView: TextView,
    private val title: String,
    private val lastUpdate: String,
    private val lastUpdateColorRes: Int,
    private val lastUpdateSizeRes: Int,
) : Runnable {
    override fun run() {
        val text = SpannableStringBuilder(title)
        if (lastUpdate.isNotEmpty()) {
            if (text.isNotEmpty()) text.append("\n")
            val start = text.length
            text.append(lastUpdate)
            val resources = anchor.resources
            text.setSpan(ForegroundColorSpan(ContextCompat.getColor(anchor.context, lastUpdateColorRes)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(lastUpdateSizeRes)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleView.text = text
    }
}

/** Next to a button ([ImageView]) the view ends where it starts; with any other view their ends meet. */
internal fun View.alignEndWith(targetId: Int) = updateLayoutParams<ConstraintLayout.LayoutParams> {
    val besideButton = (parent as? ViewGroup)?.findViewById<View>(targetId) is ImageView
    endToStart = if (besideButton) targetId else ConstraintLayout.LayoutParams.UNSET
    endToEnd = if (besideButton) ConstraintLayout.LayoutParams.UNSET else targetId
}

internal fun View.alignTopWith(targetId: Int) = updateLayoutParams<ConstraintLayout.LayoutParams> {
    topToTop = targetId
    topToBottom = ConstraintLayout.LayoutParams.UNSET
}

/** The first ancestor with [id], if any. */
internal fun View.findAncestorById(id: Int): View? {
    var current = parent as? View
    while (current != null) {
        if (current.id == id) return current
        current = current.parent as? View
    }
    return null
}

internal val ViewPager2.isIdle: Boolean
    get() = scrollState == ViewPager2.SCROLL_STATE_IDLE

/** A device whose smallest width is 600dp or more. */
internal fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600 ||
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

/** A short tap feedback: the view pulses and the device ticks. */
internal fun View.animateAndVibrate() {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    animate().scaleX(0.85f).scaleY(0.85f).setDuration(80).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(80).start()
    }.start()
}

/** The view grows in from nothing. */
internal fun View.animateGrowth() {
    visibility = View.VISIBLE
    scaleX = 0f
    scaleY = 0f
    animate().scaleX(1f).scaleY(1f).setDuration(GROWTH_MS).start()
}

/** The view grows in while it rises into place. */
internal fun View.animateGrowthAndTranslation() {
    translationY = height.toFloat()
    animateGrowth()
    animate().translationY(0f).setDuration(GROWTH_MS).start()
}

private const val GROWTH_MS = 300L

internal fun Context.triggerHapticFeedback() {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(20)
    }
}

/** A click listener that ignores clicks within half a second of the last one. */
internal fun View.setDebouncedOnClickListener(onClick: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500L) {
            last = now
            onClick(it)
        }
    }
}

/**
 * Loads [url] (else shows [placeholder]) into the view through Coil's cache, at [size] with
 * [transformations]; a failure shows [error] and is told to [onError].
 */
internal fun ImageView.loadAndCacheImage(
    url: String?,
    placeholder: Drawable? = null,
    error: Drawable? = null,
    fallback: Drawable? = null,
    size: Size? = null,
    transformations: List<Transformation> = emptyList(),
    onError: ((ErrorResult) -> Unit)? = null,
) {
    load(url ?: placeholder) {
        placeholder(placeholder)
        error(error)
        fallback(fallback)
        size?.let { size(it.width, it.height) }
        transformations(transformations)
        listener(onError = { _, result -> onError?.invoke(result) })
    }
}

/**
 * Touches on the view: a tap, a swipe up of more than [swipeThreshold] pixels, and the end or the
 * cancel of a touch.
 */
@SuppressLint("ClickableViewAccessibility")
internal fun View.setTouchGestureListener(
    swipeThreshold: Int,
    onSingleTap: (MotionEvent) -> Unit,
    onSwipeUp: () -> Unit,
    onTouchUp: () -> Unit,
    onTouchCancel: () -> Unit,
) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onSingleTap(e)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 != null && e1.y - e2.y > swipeThreshold) onSwipeUp()
            return true
        }
    })
    setOnTouchListener { _, event ->
        val handled = detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> onTouchUp()
            MotionEvent.ACTION_CANCEL -> onTouchCancel()
        }
        handled
    }
}

/**
 * Touches on the view split in three: a tap on its first [startAreaPercent] of the width, on its
 * last part from [endAreaPercent] on, a long press, a swipe up of more than [swipeThreshold]
 * pixels, the start, end and cancel of a touch. The view takes the touches only when
 * [consumeTouches], so views below it get them too.
 */
@SuppressLint("ClickableViewAccessibility")
internal fun View.setTouchGestureListenerWithStartAndEnd(
    swipeThreshold: Int,
    startAreaPercent: Float,
    endAreaPercent: Float,
    consumeTouches: Boolean,
    onStartAreaClick: () -> Unit,
    onEndAreaClick: () -> Unit,
    onLongPress: () -> Unit,
    onSwipeUp: () -> Unit,
    onDragStart: () -> Unit,
    onTouchUp: () -> Unit,
    onTouchCancel: () -> Unit,
) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            onDragStart()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val fraction = e.x / width.coerceAtLeast(1)
            when {
                fraction <= startAreaPercent -> onStartAreaClick()
                fraction >= endAreaPercent -> onEndAreaClick()
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) = onLongPress()

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 != null && e1.y - e2.y > swipeThreshold) onSwipeUp()
            return true
        }
    })
    setOnTouchListener { _, event ->
        detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> onTouchUp()
            MotionEvent.ACTION_CANCEL -> onTouchCancel()
        }
        consumeTouches || event.actionMasked == MotionEvent.ACTION_DOWN
    }
}
