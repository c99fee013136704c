/*
 * Draws a tooltip bubble with a centered text label and an arrow, sized from the text width and
 * padding and shifted sideways to stay inside the anchor window's visible frame.
 * createFromAttributes builds the drawable, then loadAttributes reads the text, appearance,
 * colors, padding, minimum sizes and edge margin from styled attributes. attachToView records the
 * anchor's screen x and visible frame, and records them again on every layout change of that view.
 * draw scales about a pivot for the show animation, applies the horizontal offset, and draws the
 * shape and then the label. The shape is rebuilt on each bounds change so the arrow tracks that
 * same offset.
 */
package view.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import fk.c_2;
import fk.d_2;

import jk.g_2;
import jk.h_2;
import jk.i_2;
import jk.k_2;

import app.res.e_2;
import app.res.l_2;
import app.res.m_2;

import lj.b_2;

import zj.v_2;
import zj.y_2;

public class TooltipDrawable extends i_2 implements v_2.b_2 {
    public static final int DEFAULT_STYLE = l_2.S;
    public static final int DEFAULT_STYLE_ATTR = kj.c_2.E0;

    /**
     * Reused by getTextCenterOffset on every draw, so no new metrics object is made per frame.
     */
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    @NonNull
    public final v_2 textDrawableHelper =
            new v_2(this);

    @NonNull
    public final Context context;

    /**
     * Held in a field so detachFromView can remove the exact instance that attachToView added.
     */
    @NonNull
    public final View.OnLayoutChangeListener layoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View view, int left, int top, int right, int bottom, int i4, int i5, int i6, int i7) {
                    updateAnchorPosition(view);
                }
            };

    /**
     * Filled by updateAnchorPosition and read by getHorizontalOffset; it stays empty until a view
     * is attached.
     */
    @NonNull
    public final Rect displayFrame = new Rect();
    public final float pivotX;
    /**
     * Fractions of the bounds used as the scale pivot; setAnimationFraction moves pivotY to 1.2,
     * so the pivot sits below the bottom edge.
     */
    public float pivotY = 0.5f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float textAlpha = 1.0f;

    public int arrowSize;
    public CharSequence text;
    public int minWidth;
    public int minHeight;
    public int horizontalPadding;
    public int edgeMargin;
    /**
     * Screen x of the anchor's left edge; it stays 0 until attachToView runs.
     */
    public int anchorX;

    public TooltipDrawable(@NonNull Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.pivotX = 0.5f;
        this.context = context;
        // Text sizing follows the display density; center alignment makes drawLabel's x the middle
        // of the text.
        textDrawableHelper.g().density = context.getResources().getDisplayMetrics().density;
        textDrawableHelper.g().setTextAlign(Paint.Align.CENTER);
    }

    @NonNull
    public static TooltipDrawable createFromAttributes(@NonNull Context context, AttributeSet attrs,
                                                       int defStyleAttr, int defStyleRes)
    {
        TooltipDrawable tooltip = new TooltipDrawable(context, attrs, defStyleAttr, defStyleRes);
        // The constructor reads no attributes, so a drawable built without this step has no text,
        // colors or padding.
        tooltip.loadAttributes(attrs, defStyleAttr, defStyleRes);

        return tooltip;
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes =
                y_2.i(
                        this.context,
                        attrs,
                        m_2.Gc,
                        defStyleAttr,
                        defStyleRes);

        // Arrow size comes from a fixed dimension resource, not from the styled attributes.
        this.arrowSize = this.context.getResources().getDimensionPixelSize(e_2.T0);
        setShapeAppearanceModel(
                E().v()
                        .s(buildShapeModel())
                        .m());

        setText(attributes.getText(m_2.Nc));

        d_2 textAppearance =
                c_2.h(this.context, attributes, m_2.Hc);
        // Apply the optional override attribute to the text appearance.
        if (textAppearance != null && attributes.hasValue(m_2.Ic)) {
            textAppearance.k(
                    c_2.a(
                            this.context, attributes, m_2.Ic));
        }

        setTextAppearance(textAppearance);
        // Fallback fill mixed from theme colors; it is used only when the attributes give no fill
        // color.
        int fillColorDefault =
                tj.a_2.c(
                        this.context,
                        kj.c_2.q,
                        TooltipDrawable.class.getCanonicalName());
        int backgroundColor = tj.a_2.c(this.context, android.R.attr.colorBackground,
                TooltipDrawable.class.getCanonicalName());

        int fillColorSurfaceVariant =
                tj.a_2.i(
                        v1.a_2.p(backgroundColor, 229),
                        v1.a_2.p(fillColorDefault, 153));

        b0(
                ColorStateList.valueOf(
                        attributes.getColor(
                                m_2.Oc,
                                fillColorSurfaceVariant)));

        // Text color is taken only from a theme attribute.
        ColorStateList textColor =
                ColorStateList.valueOf(
                        tj.a_2.c(this.context,
                                kj.c_2.v,
                                TooltipDrawable.class.getCanonicalName()));
        l0(textColor);

        // All four dimensions default to 0, so without attributes the width is just the text width
        // and no minimum applies.
        this.horizontalPadding =
                attributes.getDimensionPixelSize(
                        m_2.Jc,
                        0);
        this.minWidth =
                attributes.getDimensionPixelSize(
                        m_2.Lc,
                        0);
        this.minHeight =
                attributes.getDimensionPixelSize(
                        m_2.Mc,
                        0);
        this.edgeMargin =
                attributes.getDimensionPixelSize(
                        m_2.Kc,
                        0);
        // Must stay after the last read from the array.
        attributes.recycle();
    }

    /**
     * Scale equals the fraction directly, so 0.5 draws the bubble at half size around the pivot;
     * the fraction is not clamped.
     */
    public void setAnimationFraction(float fraction) {
        pivotY = 1.2f;
        scaleX = fraction;
        scaleY = fraction;
        textAlpha = b_2.b(0.0f, 1.0f, 0.19f, 1.0f, fraction);
        invalidateSelf();
    }

    public void setText(CharSequence text) {
        // TextUtils.equals compares content and treats two nulls as equal, so setting the same
        // text causes no redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            textDrawableHelper.m(true);
            invalidateSelf();
        }
    }

    public void setTextAppearance(d_2 tooltipTextAppearance) {
        textDrawableHelper.k(tooltipTextAppearance, this.context);
    }

    public void attachToView(View view) {
        if (view == null) {
            return;
        }

        // Recorded at once so the first draw already has a position; the listener keeps it current
        // afterwards.
        updateAnchorPosition(view);
        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Keeps only the x coordinate; the anchor's y is not used.
     */
    public final void updateAnchorPosition(@NonNull View anchorView) {
        int[] anchorPos = new int[2];
        anchorView.getLocationOnScreen(anchorPos);

        this.anchorX = anchorPos[0];
        anchorView.getWindowVisibleDisplayFrame(displayFrame);
    }

    public void detachFromView(View view) {
        if (view == null) {
            return;
        }

        // Only stops updates; anchorX and displayFrame keep their last values.
        view.removeOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore keep the scale and translate from reaching the caller's canvas.
        canvas.save();

        float arrowCenterX = getHorizontalOffset();
        // Lifts the bubble by the arrow's extra height; with arrowSize 10 this is -(14.14 - 10) =
        // -4.14 px.
        float arrowCenterY = (float) -(arrowSize * Math.sqrt(2.0) - arrowSize);

        canvas.scale(
                scaleX,
                scaleY,
                getBounds().left + getBounds().width() * pivotX,
                getBounds().top + getBounds().height() * pivotY);
        canvas.translate(arrowCenterX, arrowCenterY);

        // The shape is drawn before the label so the text sits on top.
        super.draw(canvas);
        drawLabel(canvas);

        canvas.restore();
    }

    public final void drawLabel(@NonNull Canvas canvas) {
        if (text == null) {
            return;
        }

        Rect textRect = getBounds();
        // Baseline that centers the glyphs vertically, computed from the font metrics.
        int textBottom = (int) getTextCenterY(textRect);
        if (textDrawableHelper.e() != null) {
            textDrawableHelper.g().drawableState = getState();
            textDrawableHelper.n(context);
            // Alpha is set only when e() is non-null, so textAlpha has no effect otherwise;
            // textAlpha 0.5 gives (int) 127.5 = 127.
            textDrawableHelper.g().setAlpha((int) (255 * textAlpha));
        }

        CharSequence text = this.text;
        canvas.drawText(text, 0, text.length(), textRect.centerX(), textBottom,
                textDrawableHelper.g());
    }

    @Override
    public void a() {
        invalidateSelf();
    }

    public final float getTextWidth() {
        if (text == null) {
            return 0;
        }

        return textDrawableHelper.h(text.toString());
    }

    @Override
    public int getIntrinsicHeight() {
        // No vertical padding is added; a text size of 42 with minHeight 48 gives 48.
        return (int) Math.max(textDrawableHelper.g().getTextSize(), minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // With padding 16, text width 100 and minWidth 88: max(132, 88) = 132.
        return (int) Math.max(2 * horizontalPadding + getTextWidth(), minWidth);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // buildShapeModel depends on the bounds width and offset, so the shape must be rebuilt
        // whenever the bounds change.
        setShapeAppearanceModel(
                E().v()
                        .s(buildShapeModel())
                        .m());
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    /**
     * The right-edge test wins and the left test runs only if it passes. With displayFrame.right
     * 1080, bounds.right 300, anchorX 900 and edgeMargin 16: 1080 - 300 - 900 - 16 = -136, a shift
     * of 136 px left. With all lefts 0, anchorX 5 and edgeMargin 16: 11, a shift right. Otherwise
     * the offset is 0.
     */
    public final float getHorizontalOffset() {
        float arrowCenterX = 0;
        if (((displayFrame.right - getBounds().right) - anchorX - edgeMargin) < 0) {
            arrowCenterX = ((displayFrame.right - getBounds().right) - anchorX - edgeMargin);
        } else if (((displayFrame.left - getBounds().left) - anchorX + edgeMargin) > 0) {
            arrowCenterX = ((displayFrame.left - getBounds().left) - anchorX + edgeMargin);
        }
        return arrowCenterX;
    }

    public final float getTextCenterY(@NonNull Rect bounds) {
        return (float) bounds.centerY() - getTextCenterOffset();
    }

    private float getTextCenterOffset() {
        textDrawableHelper.g().getFontMetrics(fontMetrics);
        // Ascent is negative and descent positive; with ascent -30 and descent 8 this gives -11,
        // so the baseline sits 11 px below centerY.
        return (fontMetrics.descent + fontMetrics.ascent) / 2.0f;
    }

    public final g_2 buildShapeModel() {
        // The arrow moves opposite to the body's shift so it keeps pointing at the anchor, clamped
        // to the straight part of the edge. Width 200 and arrowSize 10 give maxX (200 - 14.14) / 2
        // = 92.9, so an offset of 136 is cut to 92.9.
        float arrowCenterX = -getHorizontalOffset();
        float maxX = (float) (getBounds().width() - arrowSize * Math.sqrt(2.0)) / 2.0f;
        arrowCenterX = Math.min(Math.max(arrowCenterX, -maxX), maxX);
        h_2 arrowCornerTreatment =
                new h_2(arrowSize);

        return new k_2(arrowCornerTreatment, arrowCenterX);
    }
}
