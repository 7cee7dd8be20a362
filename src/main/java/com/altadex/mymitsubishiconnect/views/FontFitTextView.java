/*
 * Text view that sets its font size so the text fits the view, staying between a minimum and a
 * maximum pixel size. On API 26 and later it uses the platform's uniform auto-size with a 1 px
 * step. On older versions it binary-searches the size itself whenever the view is measured, its
 * width changes or its text changes. It fits along the width by default; any other fit mode fits
 * the height of the wrapped text instead. The bounds come either from constructor arguments in
 * pixels or from XML attributes in dp.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Utility;

public class FontFitTextView extends MMCTextView {


    //region Private Variables
    private static final boolean autoSizeSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);

    /**
     * Minimum text size for this text view
     */
    private int minTextSize;

    /**
     * Maximum text size for this text view
     */
    private int maxTextSize;

    /**
     * The only mode value tested; any other fitMode value falls through to height fitting.
     */
    private static final int FIT_TO_WIDTH = 1;


    private int fitMode;

    /**
     * Scratch paint for trial sizes, so the search never changes the view's own paint. It is
     * created only by initView on the manual path, and the fit methods are reached only on that
     * path.
     */
    private TextPaint measurePaint;
    //endregion

    //region Constructors
    public FontFitTextView(Context context, int minTextSize, int maxTextSize) {
        // Sizes passed here are pixels, unlike the dp values read from XML.
        this(context, minTextSize, maxTextSize, FIT_TO_WIDTH);


    }

    public FontFitTextView(Context context, int minTextSize, int maxTextSize, int fitMode) {
        super(context);

        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
        this.fitMode = fitMode;

        // Exactly one setup runs per instance: the auto-size configuration or the creation of the
        // measuring paint.
        if (autoSizeSupported) {
            applyAutoSize();
        } else {
            initView();
        }

    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fitMode = FIT_TO_WIDTH;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FontFitTextView, 0, 0);

        //  default minimum text size is 10dp
        float minTextSizeDPFloat = a.getFloat(R.styleable.FontFitTextView_minTextSizeDp, 10);
        // Values are dp and are cut to
        // whole dp before conversion, so 10.7 becomes 10 dp.
        minTextSize = (int) Utility.dpToPx((int) minTextSizeDPFloat);

        //  default maximum text size is 40dp
        float maxTextSizeDPFloat = a.getFloat(R.styleable.FontFitTextView_maxTextSizeDp, 40);
        // Same truncation as the minimum: 40.9 in XML becomes 40 dp before conversion to pixels.
        maxTextSize = (int) Utility.dpToPx((int) maxTextSizeDPFloat);

        a.recycle();

        if (autoSizeSupported) {
            applyAutoSize();
        } else {
            initView();
        }
    }

    public FontFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        fitMode = FIT_TO_WIDTH;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontFitTextView, defStyleAttr, 0);

        //  default minimum text size is 10dp
        float minTextSizeDPFloat = a.getFloat(R.styleable.FontFitTextView_minTextSizeDp, 10);
        // Same conversion as the two-argument constructor, except that values can also come from
        // the style given by defStyleAttr.
        minTextSize = (int) Utility.dpToPx((int) minTextSizeDPFloat);

        //  default maximum text size is 40dp
        float maxTextSizeDPFloat = a.getFloat(R.styleable.FontFitTextView_maxTextSizeDp, 40);
        maxTextSize = (int) Utility.dpToPx((int) maxTextSizeDPFloat);

        a.recycle();

        if (autoSizeSupported) {
            applyAutoSize();
        } else {
            initView();
        }
    }

    //endregion Constructor


    //region Private Methods
    private void initView() {

        measurePaint = new TextPaint();
        measurePaint.set(this.getPaint());

    }



    private void fitText(String text, int viewSize) {
        if (fitMode == FIT_TO_WIDTH) {
            fitTextToWidth(text, viewSize);
        } else {
            fitTextToHeight(text, viewSize);
        }
    }

    private void fitTextToWidth(String text, int viewWidth) {

        // Empty text or a view not yet laid out (width 0) keeps the current size; the measure and
        // size hooks call this again once a width is known.
        if (text.isEmpty() || viewWidth <= 0) {
            return;
        }

        int availableWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();

        float trySize = maxTextSize;
        float ceiling = maxTextSize;
        float floor = minTextSize;

        // Copied on each call so the typeface and other settings follow the view, while only the
        // copy's size is varied.
        measurePaint.set(this.getPaint());


        // Binary search: a trial that reaches or exceeds the width lowers the ceiling, otherwise
        // it raises the floor, until the two are within half a pixel. With min 30, max 120, 200 px
        // available and text measuring 2.5 px per unit of size, it tries 75 (fits), 97.5 (too
        // wide), 86.25, 80.6, 77.8 and so on, settling just under 80.
        while ((ceiling - floor) > 0.5f) {
            trySize = (ceiling + floor) / 2;
            measurePaint.setTextSize(trySize);

            float measuredWidth = measurePaint.measureText(text);


            if (measuredWidth >= availableWidth) {
                ceiling = trySize;
            } else {
                floor = trySize;
            }

        }

        // The floor is applied, not the last trial, because the floor is always either a size that
        // fit or the minimum; if even the minimum overflows, the minimum is used.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, floor);

    }

    private void fitTextToHeight(String text, int viewHeight) {

        if (text.isEmpty() || viewHeight <= 0) {
            return;
        }

        int availableHeight = viewHeight - this.getPaddingTop() - this.getPaddingBottom();

        float trySize = maxTextSize;
        float ceiling = maxTextSize;
        float floor = minTextSize;

        measurePaint.set(this.getPaint());


        // Same search as for width, but each trial wraps the text to the view's current width and
        // compares the total layout height with the space available.
        while ((ceiling - floor) > 0.5f) {
            trySize = (ceiling + floor) / 2;
            measurePaint.setTextSize(trySize);

            StaticLayout layout =
                    new StaticLayout(text, measurePaint, getWidth(),
                            Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

            float measuredHeight = layout.getHeight();


            if (measuredHeight >= availableHeight) {
                ceiling = trySize;
            } else {
                floor = trySize;
            }

        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, floor);
    }

    private void applyAutoSize() {

        // A step of 1 in pixel units lets the platform choose whole-pixel sizes between the two
        // bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    //endregion Private Methods

    //region Overrides

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // On the manual path the superclass measurement is kept for one axis, and the fitted axis
        // takes the size offered by the parent's spec. The font is fitted to that size before the
        // dimensions are reported.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!autoSizeSupported) {

            int newWidth;
            int newHeight;

            if (fitMode == FIT_TO_WIDTH) {
                newWidth = MeasureSpec.getSize(widthMeasureSpec);
                newHeight = this.getMeasuredHeight();
                fitText(this.getText().toString(), newWidth);
            } else {
                newWidth = getMeasuredWidth();
                newHeight = MeasureSpec.getSize(heightMeasureSpec);
                fitText(this.getText().toString(), newHeight);
            }

            setMeasuredDimension(newWidth, newHeight);
        }

    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only a width change triggers a refit, even in height mode; height mode then fits to the
        // new height.
        if (w != oldw && (!autoSizeSupported)) {
            if (fitMode == FIT_TO_WIDTH) {
                fitText(this.getText().toString(), w);
            } else {
                fitText(this.getText().toString(), h);
            }
        }


    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // getWidth is 0 before the first layout, so early text changes return without fitting, and
        // onMeasure fits them later.
        if (!autoSizeSupported) {
            if (fitMode == FIT_TO_WIDTH) {
                fitText(text.toString(), getWidth());
            } else {
                fitText(text.toString(), getHeight());
            }
        }

    }
    //endregion Overrides

    //region Public Methods
    public void setMaxTextSize(int maxTextSize) {
        // Value in pixels, read by the next manual fit.
        this.maxTextSize = maxTextSize;

    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;

    }
    //endregion
}
