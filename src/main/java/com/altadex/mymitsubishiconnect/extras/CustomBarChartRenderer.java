/*
 * Draws bar data sets with rounded shapes. Optional background shadows become rounded rectangles
 * that span the content height, and each bar becomes a path whose two top corners are curved while
 * its bottom corners stay square. drawDataSet takes the animation phases and paints from the base
 * renderer, feeds the bar buffer, converts its values to pixels and draws each visible bar, plus a
 * border when the data set's border width is positive. createRoundedBarPath builds each outline
 * from a bar's pixel rectangle, and cornerRadius supplies both of its radii.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomBarChartRenderer extends BarChartRenderer {
    /**
     * Scratch rectangle reused for every shadow, so no RectF is allocated per shadow; each pass
     * overwrites its contents.
     */
    private RectF barRect;
    /**
     * Radius in pixels, used for the shadow corners and for both radii passed to
     * createRoundedBarPath; it is cast to float at each use.
     */
    private int cornerRadius;

    public CustomBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.barRect = new RectF();
    }

    // Builds the outline of a bar, rounding only the corners whose flag is set.
    private Path createRoundedBarPath(RectF rect, float rTopLeft, float rTopRight, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft) {
        float top = rect.top;
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        Path path = new Path();
        // rTopLeft acts as the horizontal radius and rTopRight as the vertical one. Negative
        // values become zero, the first is capped at half the width and the second at half the
        // height. Example: a 20 by 100 rectangle with 15 and 8 gives radii 10 and 8, so the
        // straight top and bottom edges shrink to 0 and the straight sides to 84.
        if (rTopLeft < 0.0f) {
            rTopLeft = 0.0f;
        }
        if (rTopRight < 0.0f) {
            rTopRight = 0.0f;
        }
        float width = right - left;
        float height = bottom - top;
        if (rTopLeft > width / 2.0f) {
            rTopLeft = width / 2.0f;
        }
        if (rTopRight > height / 2.0f) {
            rTopRight = height / 2.0f;
        }
        float widthMinusCorners = width - (2.0f * rTopLeft);
        float heightMinusCorners = height - (2.0f * rTopRight);
        // The outline starts on the right edge just below the top corner and runs anticlockwise on
        // screen through the top, left side, bottom and right side. Every move is relative, so the
        // lengths must add back up to the start, which close() then joins. A rounded corner is a
        // quadratic curve whose control point is the rectangle's corner; a square corner is two
        // straight segments that meet there.
        path.moveTo(right, top + rTopRight);
        if (roundTopRight) {
            path.rQuadTo(0.0f, -rTopRight, -rTopLeft, -rTopRight);
        } else {
            path.rLineTo(0.0f, -rTopRight);
            path.rLineTo(-rTopLeft, 0.0f);
        }
        path.rLineTo(-widthMinusCorners, 0.0f);
        if (roundTopLeft) {
            path.rQuadTo(-rTopLeft, 0.0f, -rTopLeft, rTopRight);
        } else {
            path.rLineTo(-rTopLeft, 0.0f);
            path.rLineTo(0.0f, rTopRight);
        }
        path.rLineTo(0.0f, heightMinusCorners);
        if (roundBottomLeft) {
            path.rQuadTo(0.0f, rTopRight, rTopLeft, rTopRight);
        } else {
            path.rLineTo(0.0f, rTopRight);
            path.rLineTo(rTopLeft, 0.0f);
        }
        path.rLineTo(widthMinusCorners, 0.0f);
        if (roundBottomRight) {
            path.rQuadTo(rTopLeft, 0.0f, rTopLeft, -rTopRight);
        } else {
            path.rLineTo(rTopLeft, 0.0f);
            path.rLineTo(0.0f, -rTopRight);
        }
        path.rLineTo(0.0f, -heightMinusCorners);
        path.close();
        return path;
    }

    /**
     * Called once per data set with that set's index into mBarBuffers. It draws shadows first so
     * the bars paint over them.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
        this.mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        this.mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));
        this.mShadowPaint.setColor(dataSet.getBarShadowColor());
        // Stored as 0 or 1; any positive border width turns on the border pass below.
        int drawBorder = dataSet.getBarBorderWidth() > 0.0f ? 1 : 0;
        float phaseX = this.mAnimator.getPhaseX();
        float phaseY = this.mAnimator.getPhaseY();
        if (this.mChart.isDrawBarShadowEnabled()) {
            this.mShadowPaint.setColor(dataSet.getBarShadowColor());
            float barWidthHalf = this.mChart.getBarData().getBarWidth() / 2.0f;
            // Number of shadows under the x animation. The product is cast to int before ceil, so
            // it is truncated: 7 entries at phaseX 0.5 gives 3.5, then 3. min keeps the count no
            // larger than the entry count.
            double count = Math.min(Math.ceil((int) (dataSet.getEntryCount() * phaseX)), dataSet.getEntryCount());
            for (int i = 0; i < count; i++) {
                float x = dataSet.getEntryForIndex(i).getX();
                RectF rectF = this.barRect;
                rectF.left = x - barWidthHalf;
                rectF.right = x + barWidthHalf;
                // Only the x extent matters here; top and bottom are converted too, but they are
                // replaced with the content bounds before drawing.
                trans.rectValueToPixel(rectF);
                // Shadows wholly left of the content area are skipped, and the loop stops at the
                // first shadow that starts past the right edge. This relies on the entries being
                // in ascending x order.
                if (this.mViewPortHandler.isInBoundsLeft(this.barRect.right)) {
                    if (!this.mViewPortHandler.isInBoundsRight(this.barRect.left)) {
                        break;
                    }
                    this.barRect.top = this.mViewPortHandler.contentTop();
                    this.barRect.bottom = this.mViewPortHandler.contentBottom();
                    c.drawRoundRect(this.barRect, (float) this.cornerRadius, (float) this.cornerRadius, this.mShadowPaint);
                }
            }
        }
        // The buffer holds four floats per bar (left, top, right, bottom), filled from the data
        // set with both animation phases applied and then converted to pixels in place.
        BarBuffer buffer = this.mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(this.mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(this.mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);
        // With one colour the paint is set once here; otherwise each bar takes the colour at its
        // own index.
        boolean isSingleColor = dataSet.getColors().size() == 1;
        if (isSingleColor) {
            this.mRenderPaint.setColor(dataSet.getColor());
        }
        // i steps one bar at a time, so bar i/4 occupies buffer[i] to buffer[i+3]; for example, i
        // = 8 is bar 2, with its left edge in buffer[8] and its bottom in buffer[11]. Reaching a
        // bar past the right edge returns from the method, which ends both the fill and border
        // drawing for this set.
        for (int i = 0; i < buffer.size(); i += 4) {
            int j = i + 1;
            if (this.mViewPortHandler.isInBoundsLeft(buffer.buffer[i + 2])) {
                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[i])) {
                    return;
                }
                if (!isSingleColor) {
                    this.mRenderPaint.setColor(dataSet.getColor(i / 4));
                }
                RectF fillRect = new RectF(buffer.buffer[i], buffer.buffer[j], buffer.buffer[i + 2], buffer.buffer[i + 3]);
                // The flags round only the top-left and top-right corners, so the bar meets its
                // base with square corners.
                Path fillPath = createRoundedBarPath(fillRect, this.cornerRadius, this.cornerRadius, true, true, false, false);
                c.drawPath(fillPath, this.mRenderPaint);
                // The border is drawn after the fill, with the stroke paint set above, along the
                // same outline so it follows the rounded top.
                if (drawBorder != 0) {
                    RectF borderRect = new RectF(buffer.buffer[i], buffer.buffer[j], buffer.buffer[i + 2], buffer.buffer[i + 3]);
                    Path borderPath = createRoundedBarPath(borderRect, this.cornerRadius, this.cornerRadius, true, true, false, false);
                    c.drawPath(borderPath, this.mBarBorderPaint);
                }
            }
        }
    }
}
