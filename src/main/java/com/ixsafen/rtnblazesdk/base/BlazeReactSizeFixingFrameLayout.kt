/*
 * Frame layout whose requestLayout posts its own measure and layout pass in one of two modes
 * chosen by embeddedInScrollView. The fixed mode keeps the current bounds. The wrap mode measures
 * height without a limit, resizes to it and, when the height changes, reports it in dp through
 * onContentHeightChanged. lastMeasuredHeight carries over between passes to filter out unchanged
 * heights.
 */
package com.ixsafen.rtnblazesdk.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import units.DisplayUnits

// Measures and lays itself out after every requestLayout call; when embedded in a scroll view
// it wraps its content height and reports changes of that height.
abstract class BlazeReactSizeFixingFrameLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  // Last measured content height in pixels
  protected var lastMeasuredHeight = 0

  abstract fun onContentHeightChanged(height: Int)

  /**
   * Read on each requestLayout, so a change takes effect from the next pass.
   */
  var embeddedInScrollView = false

  protected fun measureFixedSize(codeViewContainer: BlazeReactSizeFixingFrameLayout) {
    // Measures with EXACTLY the current width and height and lays out at the same bounds, so
    // children are re-laid out without a size change.
    codeViewContainer.measure(
      MeasureSpec.makeMeasureSpec(codeViewContainer.width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(codeViewContainer.height, MeasureSpec.EXACTLY)
    )
    codeViewContainer.layout(
      codeViewContainer.left,
      codeViewContainer.top,
      codeViewContainer.right,
      codeViewContainer.bottom
    )
  }

  protected fun measureAndReportHeight(codeViewContainer: BlazeReactSizeFixingFrameLayout) {
    // Width stays exact and height is UNSPECIFIED, so the content decides it. For example, width
    // 1080 and content 600 px give bounds 1080 by 600 from the current top-left.
    codeViewContainer.measure(
      MeasureSpec.makeMeasureSpec(codeViewContainer.width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    )
    codeViewContainer.layout(
      codeViewContainer.left,
      codeViewContainer.top,
      codeViewContainer.left + codeViewContainer.measuredWidth,
      codeViewContainer.top + codeViewContainer.measuredHeight
    )

    // Starts at 0, so the first non-zero height is reported but an initial height of 0 is not.
    if (lastMeasuredHeight == codeViewContainer.measuredHeight) {
      return
    }

    lastMeasuredHeight = codeViewContainer.measuredHeight

    // Only report height changes, not every requestLayout call.
    reportContentHeight(codeViewContainer.measuredHeight)

    // Disable nested scrolling on the whole view tree.
    disableNestedScrolling(codeViewContainer)
  }

  fun disableNestedScrolling(view: View) {
    view.isNestedScrollingEnabled = false
    if (view is ViewGroup) {
      for (i in 0 until view.childCount) {
        disableNestedScrolling(view.getChildAt(i))
      }
    }
  }

  fun reportContentHeight(height: Int) {
    // Converted by DisplayUnits.pxToDp, then truncated by toInt.
    val heightDP = DisplayUnits.pxToDp(context, height).toInt()
    onContentHeightChanged(heightDP)
  }

  /**
   * Created once and posted from requestLayout.
   */
  private val wrapHeightRunnable = Runnable { measureAndReportHeight(this) }
  private val fixedSizeRunnable = Runnable { measureFixedSize(this) }

  override fun requestLayout() {
    // The super call runs first. The posted pass runs later on the view's UI thread.
    super.requestLayout()

    if (embeddedInScrollView) {
      post(wrapHeightRunnable)
    } else {
      post(fixedSizeRunnable)
    }
  }
}
