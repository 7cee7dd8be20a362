package com.altadex.mymitsubishiconnect.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.downloading.VehicleImageUtils;
import com.valrira.atsp.service.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle shown in the middle of the main screen: its picture (the downloaded one in the
 * vehicle's colour when there is one, else the model's drawable) with its name and connection
 * status underneath, and a bar under the picture while an operation is loading. Sections show,
 * hide, move and swap it; refreshStatus re-reads the status the service last reported.
 */
public class VehicleView extends View implements IVehicleView {

    private static final String BASE_IMAGE = "vehicle_base";
    private static final float EXPANDED_SCALE = 1.15f;
    private static final long DURATION = 500;

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageBounds = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final List<Animator> animators = new ArrayList<>();

    private Vehicle vehicle;
    private Bitmap image;
    private String statusText = "";
    private int statusColor = Color.GRAY;
    private boolean expanded;
    private boolean loading;
    private boolean refreshing;
    private float loadingPhase;
    private ValueAnimator loadingAnimator;
    private float crossFadeAlpha = Float.NaN;

    public VehicleView(Context context) {
        super(context);
        init();
    }

    public VehicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        if (!isInEditMode()) {
            textPaint.setTypeface(FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Bold.ttf"));
        }
        barPaint.setColor(Color.RED);
    }

    /**
     * The named image of the vehicle: with fromFile, the one downloaded in its colour if present,
     * else the drawable of its model; a plain shape when neither exists. mirrored flips it.
     */
    public static Bitmap getBitmapByVehicle(Context context, Vehicle vehicle, String name, boolean fromFile, boolean mirrored) {
        Bitmap bitmap = null;
        if (fromFile && vehicle != null) {
            try {
                bitmap = VehicleImageUtils.INSTANCE.loadVehicleBitmapFromFile(context, vehicle, name);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            try {
                bitmap = VehicleImageUtils.INSTANCE.loadVehicleBitmap(context, vehicle, name);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            bitmap = placeholder(context);
        }
        if (mirrored) {
            final Matrix flip = new Matrix();
            flip.setScale(-1f, 1f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        }
        return bitmap;
    }

    private static Bitmap placeholder(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final int width = (int) (300 * density);
        final int height = (int) (120 * density);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(96, 96, 104));
        final float r = height * 0.2f;
        canvas.drawRoundRect(new RectF(0, height * 0.25f, width, height * 0.8f), r, r, paint);
        canvas.drawRoundRect(new RectF(width * 0.22f, 0, width * 0.72f, height * 0.5f), r, r, paint);
        paint.setColor(Color.rgb(32, 32, 32));
        canvas.drawCircle(width * 0.22f, height * 0.8f, height * 0.18f, paint);
        canvas.drawCircle(width * 0.78f, height * 0.8f, height * 0.18f, paint);
        return bitmap;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
        image = vehicle == null ? null : getBitmapByVehicle(getContext(), vehicle, BASE_IMAGE, true, false);
        refreshStatus();
        requestLayout();
    }

    public void setVehicle(Vehicle vehicle, boolean animate) {
        if (animate && this.vehicle != null) {
            crossFade(() -> setVehicle(vehicle));
        } else {
            setVehicle(vehicle);
        }
    }

    public void updateVehicle(Vehicle vehicle, boolean animate) {
        setVehicle(vehicle, animate);
    }

    /**
     * A vehicle just added to the account becomes the one shown.
     */
    public void addVehicle(Vehicle vehicle, boolean animate) {
        showVehicle(vehicle, animate);
    }

    public void showVehicle(Vehicle vehicle, boolean animate) {
        setVehicle(vehicle);
        cancelAnimators();
        setVisibility(VISIBLE);
        setTranslationX(0f);
        if (animate) {
            start(ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 1f));
        } else {
            setAlpha(1f);
        }
    }

    public void clearVehicle() {
        vehicle = null;
        image = null;
        statusText = "";
        requestLayout();
        invalidate();
    }

    public void hideVehicle() {
        cancelAnimators();
        setAlpha(0f);
    }

    public void hide() {
        fadeOut();
    }

    public void fadeOut() {
        cancelAnimators();
        start(ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f));
    }

    /**
     * Reads the picture and the status of the vehicle shown again.
     */
    public void refresh() {
        setVehicle(vehicle);
    }

    /**
     * Reads the connection status the service last reported for the vehicle shown.
     */
    public void refreshStatus() {
        if (vehicle == null) {
            statusText = "";
            invalidate();
            return;
        }
        final int textId;
        switch (vehicle.status()) {
            case Online:
                textId = R.string.vehicle_view_status_online;
                statusColor = Color.rgb(0, 160, 60);
                break;
            case Offline:
                textId = R.string.vehicle_view_status_offline;
                statusColor = Color.rgb(230, 170, 0);
                break;
            case DeepSleep:
                textId = R.string.vehicle_view_status_deep_sleep;
                statusColor = Color.RED;
                break;
            default:
                textId = R.string.vehicle_view_status_unknown;
                statusColor = Color.GRAY;
                break;
        }
        final String name = vehicle.nickName() != null && !vehicle.nickName().isEmpty() ? vehicle.nickName() : vehicle.model();
        final String status = getContext().getString(textId);
        statusText = name == null || name.isEmpty() ? status : name + "  " + status;
        invalidate();
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Back to the resting state, hidden: no animation, no loading, normal size, centred.
     */
    public void reset() {
        resetPosition();
        stopLoadingAnimation();
        refreshing = false;
        setAlpha(0f);
    }

    public void resetForSection() {
        reset();
    }

    public void prepareForSection() {
        reset();
    }

    /**
     * Nothing of the previous user is shown while another one signs in.
     */
    public void prepareForLogin() {
        reset();
        clearVehicle();
    }

    public void resetPosition() {
        cancelAnimators();
        expanded = false;
        setTranslationX(0f);
        setTranslationY(0f);
        setScaleX(1f);
        setScaleY(1f);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        final float scale = expanded ? EXPANDED_SCALE : 1f;
        start(ObjectAnimator.ofFloat(this, View.SCALE_X, getScaleX(), scale),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, getScaleY(), scale));
    }

    public void animateIn() {
        cancelAnimators();
        setVisibility(VISIBLE);
        start(ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_X, 0.8f, getShowX()),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.8f, getShowX()));
    }

    public void animateOut() {
        cancelAnimators();
        start(ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f),
                ObjectAnimator.ofFloat(this, View.SCALE_X, getScaleX(), 0.8f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, getScaleY(), 0.8f));
    }

    /**
     * The vehicle set last comes in from the right, as the next one in a list.
     */
    public void animateNext() {
        slideIn(getWidth());
    }

    public void animatePrevious() {
        slideIn(-getWidth());
    }

    public void playIntroAnimation() {
        cancelAnimators();
        setVisibility(VISIBLE);
        start(ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getHeight() / 4f, 0f));
    }

    private void slideIn(float from) {
        cancelAnimators();
        setAlpha(1f);
        start(ObjectAnimator.ofFloat(this, View.TRANSLATION_X, from, 0f));
    }

    private void crossFade(Runnable swap) {
        final float alpha = Float.isNaN(crossFadeAlpha) ? getAlpha() : crossFadeAlpha;
        cancelAnimators();
        crossFadeAlpha = alpha;
        final ObjectAnimator out = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f);
        out.setDuration(DURATION / 2);
        out.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                swap.run();
                if (!cancelled) {
                    final ObjectAnimator in = ObjectAnimator.ofFloat(VehicleView.this, View.ALPHA, 0f, alpha);
                    in.setDuration(DURATION / 2);
                    in.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            crossFadeAlpha = Float.NaN;
                        }
                    });
                    animators.add(in);
                    in.start();
                }
            }
        });
        animators.add(out);
        out.start();
    }

    private void start(Animator... list) {
        for (Animator animator : list) {
            animator.setDuration(DURATION);
            animators.add(animator);
            animator.start();
        }
    }

    public void cancelAnimators() {
        final List<Animator> running = new ArrayList<>(animators);
        animators.clear();
        crossFadeAlpha = Float.NaN;
        for (Animator animator : running) {
            animator.cancel();
        }
    }

    public void startLoadingAnimation() {
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(0f, 1f);
            loadingAnimator.setDuration(1200);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.addUpdateListener(animation -> {
                loadingPhase = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!loadingAnimator.isStarted()) {
            loadingAnimator.start();
        }
    }

    public void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        loadingPhase = 0f;
        invalidate();
    }

    /**
     * Shows or hides the bar under the vehicle that runs while an operation is pending.
     */
    public void setLoadingProgress(boolean loading) {
        this.loading = loading;
        if (loading) {
            startLoadingAnimation();
        } else if (!refreshing) {
            stopLoadingAnimation();
        }
        invalidate();
    }

    public void setProgressVisible(boolean visible) {
        setLoadingProgress(visible);
        if (!visible && !refreshing) {
            stopLoadingAnimation();
        }
    }

    /**
     * Shows the bar while the vehicle's data is being fetched again.
     */
    public void showRefreshIndicator(boolean show) {
        refreshing = show;
        if (show) {
            startLoadingAnimation();
        } else if (!loading) {
            stopLoadingAnimation();
        }
        invalidate();
    }

    public boolean isLoadingShown() {
        return loading || refreshing;
    }

    public Bitmap getBitmap(String name, boolean fromFile) {
        return getBitmapByVehicle(getContext(), vehicle, name, fromFile, false);
    }

    public Bitmap getImage(String name, boolean fromFile) {
        return getBitmap(name, fromFile);
    }

    public Bitmap getVehicleImage(String name, boolean fromFile) {
        return getBitmap(name, fromFile);
    }

    public Bitmap loadImage(String name, boolean fromFile) {
        return getBitmap(name, fromFile);
    }

    public Bitmap loadBitmap(String name, boolean fromFile) {
        return getBitmap(name, fromFile);
    }

    /**
     * Puts the named image of any vehicle of the account into the given image view.
     */
    public void loadImage(ImageView target, Vehicle vehicle, String name, boolean fromFile) {
        if (target != null) {
            target.setImageBitmap(getBitmapByVehicle(getContext(), vehicle, name, fromFile, false));
        }
    }

    public void loadVehicleImage(ImageView target, Vehicle vehicle, String name, boolean fromFile) {
        loadImage(target, vehicle, name, fromFile);
    }

    /**
     * Width of the picture: four fifths of the screen.
     */
    public int getVehicleWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    /**
     * Height of the view at rest: the picture at the vehicle width plus the status line.
     */
    public int getVehicleHeight() {
        final int width = getVehicleWidth();
        final int imageHeight = image == null ? width / 2 : width * image.getHeight() / Math.max(1, image.getWidth());
        return imageHeight + statusLineHeight();
    }

    public float getVehicleScale() {
        return getScaleX();
    }

    /**
     * Scale of the vehicle when it is shown.
     */
    @Override
    public float getShowX() {
        return expanded ? EXPANDED_SCALE : 1f;
    }

    /**
     * Top of the vehicle when it is shown: centred in its parent.
     */
    @Override
    public float getShowY() {
        final View parent = (View) getParent();
        final int parentHeight = parent != null ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
        return (parentHeight - getVehicleHeight()) / 2f;
    }

    /**
     * Height in pixels of the vehicle at rest; times getShowX it is the height shown.
     */
    @Override
    public int getVehicleType() {
        return getVehicleHeight();
    }

    private int statusLineHeight() {
        return (int) (textPaint.getTextSize() * 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getVehicleWidth(), widthMeasureSpec),
                resolveSize(getVehicleHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimators();
        stopLoadingAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float width = getWidth();
        final float line = statusLineHeight();
        final float imageAreaHeight = getHeight() - line;
        if (image != null && imageAreaHeight > 0) {
            final float scale = Math.min(width / image.getWidth(), imageAreaHeight / image.getHeight());
            final float w = image.getWidth() * scale;
            final float h = image.getHeight() * scale;
            imageBounds.set((width - w) / 2f, (imageAreaHeight - h) / 2f, (width + w) / 2f, (imageAreaHeight + h) / 2f);
            imageMatrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), imageBounds, Matrix.ScaleToFit.FILL);
            canvas.drawBitmap(image, imageMatrix, imagePaint);
        }
        if (loading || refreshing) {
            final float barWidth = width * 0.25f;
            final float x = (width + barWidth) * loadingPhase - barWidth;
            final float y = imageAreaHeight + line * 0.1f;
            canvas.drawRect(Math.max(0f, x), y, Math.min(width, x + barWidth), y + line * 0.08f, barPaint);
        }
        if (!statusText.isEmpty()) {
            final float baseline = imageAreaHeight + line * 0.7f;
            final float textWidth = textPaint.measureText(statusText);
            dotPaint.setColor(statusColor);
            final float radius = textPaint.getTextSize() * 0.3f;
            canvas.drawCircle((width - textWidth) / 2f - radius * 2.5f, baseline - textPaint.getTextSize() * 0.35f, radius, dotPaint);
            canvas.drawText(statusText, width / 2f, baseline, textPaint);
        }
    }
}
