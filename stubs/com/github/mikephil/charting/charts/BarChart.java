// Stand-in for MPAndroidChart's BarChart: a plain view that draws the bar data it is given (bars,
// their values, the axis lines and labels through the axes' formatters, the grid background and
// borders when asked) or its no-data text; zooming and touch selection are not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View implements BarDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPort);
    private final ChartAnimator animator = new ChartAnimator(this::postInvalidateOnAnimation);
    private final BarChartRenderer renderer = new BarChartRenderer(this, animator, viewPort);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private int maxVisibleValueCount = 100;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** The stand-in chart has no touch selection or zoom; these settings are only kept. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public void animateY(int durationMillis) {
        animator.animateY(durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animator.animateXY(durationMillisX, durationMillisY);
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return transformer;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    public BarData getBarData() {
        return data;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Utils.convertDpToPixel(12f));
            canvas.drawText(noDataText, w / 2f, h / 2f, paint);
            return;
        }
        float text = Utils.convertDpToPixel(10f);
        float left = axisLabelsShown(axisLeft) ? text * 3.5f : text;
        float right = w - (axisLabelsShown(axisRight) ? text * 3.5f : text);
        boolean bottomLabels = axisLabelsShown(xAxis) && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = axisLabelsShown(xAxis) && !bottomLabels ? text * 2f : text;
        float bottom = h - (bottomLabels ? text * 2f : text);
        viewPort.setContent(left, top, right, bottom);

        float half = data.getBarWidth() / 2f;
        float xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - (fitBars ? half : 0.5f) : xAxis.getAxisMinimum();
        float xMax = data.getXMax() + (fitBars ? half : 0.5f);
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0f, data.getYMin()) : axisLeft.getAxisMinimum();
        float yMax = Math.max(data.getYMax(), yMin) * 1.1f + (data.getYMax() == yMin ? 1f : 0f);
        transformer.prepare(xMin, xMax, yMin, yMax);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        renderer.drawData(canvas);
        int bars = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) bars += data.getDataSetByIndex(i).getEntryCount();
        if (bars <= maxVisibleValueCount) renderer.drawValues(canvas, drawValueAboveBar);

        drawXAxis(canvas, xMin, xMax, bottomLabels ? bottom : top, bottomLabels);
        drawYAxis(canvas, axisLeft, left, yMin, yMax, true);
        drawYAxis(canvas, axisRight, right, yMin, yMax, false);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private static boolean axisLabelsShown(AxisBase axis) {
        return axis.isEnabled() && axis.drawsLabels() && axis.getLabelCount() > 0;
    }

    private void drawXAxis(Canvas canvas, float xMin, float xMax, float y, boolean below) {
        if (!xAxis.isEnabled()) return;
        if (xAxis.drawsAxisLine()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth());
            canvas.drawLine(viewPort.contentLeft(), y, viewPort.contentRight(), y, paint);
        }
        if (!axisLabelsShown(xAxis)) return;
        float step = Math.max(xAxis.getGranularity(), 1e-3f);
        while ((xMax - xMin) / step > xAxis.getLabelCount() + 1) step += Math.max(xAxis.getGranularity(), 1e-3f);
        paint.setColor(xAxis.getTextColor());
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(Utils.convertDpToPixel(10f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) (Math.ceil(xMin / step) * step); x <= xMax; x += step) {
            canvas.drawText(xAxis.label(x), transformer.xToPixel(x), below ? y + paint.getTextSize() * 1.3f : y - paint.getTextSize() * 0.4f, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float yMin, float yMax, boolean leftSide) {
        if (!axis.isEnabled()) return;
        if (axis.drawsAxisLine()) {
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(axis.getAxisLineWidth());
            canvas.drawLine(x, viewPort.contentTop(), x, viewPort.contentBottom(), paint);
        }
        if (!axisLabelsShown(axis) || axis.getLabelCount() < 2) return;
        paint.setColor(axis.getTextColor());
        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(Utils.convertDpToPixel(10f));
        paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = yMin + (yMax - yMin) * i / (axis.getLabelCount() - 1);
            float pad = Utils.convertDpToPixel(3f);
            canvas.drawText(axis.label(value), leftSide ? x - pad : x + pad, transformer.yToPixel(value), paint);
        }
    }
}
