/*
 * Draws a layered car-and-phone picture and animates it. The layers are a scaled car, a
 * translucent highlight, the part of the car under the phone front, and the phone front itself,
 * each centred on a fixed canvas sized from the car and front bitmaps plus a 100 pixel margin. The
 * constructor loads the bitmaps and builds two pairs of chained ValueAnimators. The fade-in pair
 * starts at once, and the slide-away pair waits for playNextAnimation. Update listeners write
 * shared fields (scales, paint alphas, frontShift, visibility flags) and call invalidate, and
 * onDraw reads those fields to paint the layers in order.
 */
package com.altadex.mymitsubishiconnect.views;

import com.altadex.mymitsubishiconnect.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CarPhoneView extends View {

    public Bitmap carBitmap;
    public Bitmap frontBitmap;
    public Bitmap highlightBitmap;
    public Paint carPaint;
    public Paint frontPaint;
    /**
     * The highlight is not drawn until an animator update sets this, which first happens in the
     * second fade-in step.
     */
    public boolean overlayVisible = false;
    public boolean carVisible = true;
    public Paint highlightPaint;
    private boolean enabled = true;

    private int canvasWidth;
    private int canvasHeight;

    public float carScale = 1.0f;
    public float overlayScale = 1.0f;
    /**
     * frontShift moves the front downward in pixels: the front's full height places it one
     * front-height below its centred position, and 0 places it centred.
     */
    public int frontOffsetX, frontOffsetY, frontShift;
    /**
     * Index of the running fade-in animator. It advances in the shared end listener, and at 2 the
     * chain stops.
     */
    private int fadeInIndex = 0;

    /**
     * Index into animators used by playNextAnimation. It advances as each slide-away step ends.
     */
    private int slideIndex = 0;
    private ValueAnimator[] animators;

    /****************************************************************
            LIFECYCLE
     ****************************************************************/

    public CarPhoneView(Context context) {
        super(context);

        // Load images
        Bitmap carbitmap = loadBitmap(context, getCarImage());
        // Apply conversion. Default is none.
        carbitmap = identityBitmap(carbitmap);
        Bitmap frontBitmap = loadBitmap(context, R.drawable.car_phone_front);
        Bitmap highlightBitmap = loadBitmap(context, R.drawable.car_phone_highlight);

        // Assign loaded images to public fields.
        this.carBitmap = carbitmap;
        this.frontBitmap = frontBitmap;
        this.highlightBitmap = highlightBitmap;

        // Prepare the paint for the car
        this.carPaint = new Paint();
        // The first fade-in update resets this alpha from the animated fraction, so the car is
        // drawn from alpha 0 upward.
        this.carPaint.setAlpha(255);
        this.carScale = 1.5f;

        // Prepare the paint for the phone front
        this.frontPaint = new Paint();
        // The front stays invisible until the second fade-in step raises this alpha.
        this.frontPaint.setAlpha(0);

        // Prepare the paint for the car highlight
        this.highlightPaint = new Paint();
        this.highlightPaint.setAlpha(128);

        // Compute the size of the whole image with a 100 pixel margin.
        int width = Math.max(carbitmap.getWidth(), frontBitmap.getWidth());
        int height = Math.max(carbitmap.getHeight(), frontBitmap.getHeight());
        // For example, a 400x300 car and a 200x300 front give a 500x400 canvas.
        this.canvasWidth = width + 100;
        this.canvasHeight = height + 100;

        this.frontOffsetX = (canvasWidth - frontBitmap.getWidth()) / 2;
        this.frontOffsetY = (canvasHeight - frontBitmap.getHeight()) / 2;

        // The front starts one full height below its centred place, which matches the value the
        // second fade-in starts from.
        this.frontShift = frontBitmap.getHeight();


        ValueAnimator[] fadeInAnimators = new ValueAnimator[2];

        // Setup animation to scale the car down, and fade the phone in.
        Animator.AnimatorListener fadeInListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both fade-in animators share this listener, so ending step 0 starts step 1, and
                // ending step 1 leaves the index at 2 with nothing more started.
                fadeInIndex++;

                if(fadeInIndex < fadeInAnimators.length){
                    fadeInAnimators[fadeInIndex].start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        ValueAnimator fadeInCar = new ValueAnimator();
        fadeInAnimators[0] = ValueAnimator.ofFloat(1.5f, 1);
        fadeInAnimators[0].setDuration(1000);
        fadeInAnimators[0].addListener(fadeInListener);
        fadeInAnimators[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At half way, alpha is 127 and carScale is 1.25, as the scale eases from 1.5 down
                // to 1.
                int alpha = (int)(255 * animation.getAnimatedFraction());

                carScale = (Float)animation.getAnimatedValue();
                carPaint.setAlpha(alpha);

                invalidate();
            }
        });

        ValueAnimator fadeInIphone = new ValueAnimator();
        fadeInAnimators[1] = ValueAnimator.ofFloat(0.0f, 1);
        fadeInAnimators[1].setDuration(1000);
        fadeInAnimators[1].addListener(fadeInListener);
        fadeInAnimators[1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float valueFloat = (Float)animation.getAnimatedValue();

                int value = (int)(255 *valueFloat);

                overlayVisible = true;
                highlightPaint.setAlpha((int)(128 * valueFloat));
                // The car fades out while the front fades in. At a value of 0.5, the car alpha is
                // 128, the front alpha is 127 and the highlight alpha is 64.
                carPaint.setAlpha(255 - value);
                frontPaint.setAlpha(value);

                // This slides the front up from one front-height below its place to centred as the
                // value goes from 0 to 1.
                frontShift = (int)((double)frontBitmap.getHeight() * (1.0 - valueFloat));

                invalidate();
            }
        });

        // The fade-in starts during construction, not when the view is attached or first drawn.
        fadeInAnimators[fadeInIndex].start();


        ValueAnimator[] localAnimators = new ValueAnimator[2];

        // Setup animation to slide the front away while fading it out, then shrink and fade the highlight.
        Animator.AnimatorListener slideAwayListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Each slide-away end advances the index, so step 0 ending starts step 1
                // automatically.
                slideIndex ++;

                if(slideIndex < localAnimators.length){
                    localAnimators[slideIndex].start();
                }

                // controls drawing the car layer
                if(slideIndex >= 1){
                    // From the end of the first slide-away step on, the scaled car layer is no
                    // longer drawn.
                    carVisible = false;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        ValueAnimator animator;

        animator = new ValueAnimator();
        localAnimators[0] = ValueAnimator.ofFloat(0.0f, 1);
        localAnimators[0].setDuration(250);
        localAnimators[0].addListener(slideAwayListener);
        localAnimators[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueFloat = (Float)animation.getAnimatedValue();

                // The front fades from 255 to 0 while frontShift grows from 0 to its height,
                // moving it back down out of place.
                int value = (int)(255.0 * (1.0 - animation.getAnimatedFraction()));
                overlayVisible = true;
                frontPaint.setAlpha(value);
                frontShift = (int)(frontBitmap.getHeight() * valueFloat);
                invalidate();
            }
        });

        animator = new ValueAnimator();
        localAnimators[1] = ValueAnimator.ofFloat(1.0f, 0.7f);
        localAnimators[1].setDuration(250);
        localAnimators[1].addListener(slideAwayListener);
        localAnimators[1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float frac = animation.getAnimatedFraction();
                float carFactor = (Float)animation.getAnimatedValue();

                // The highlight alpha is set from the fraction alone, from 255 down to 0, while
                // overlayScale shrinks from 1 to 0.7.
                int value = (int)(255.0 * (1.0 - frac));
                overlayVisible = true;
                highlightPaint.setAlpha(value);
                overlayScale = carFactor;
                invalidate();
            }
        });


        // Only the slide-away pair is kept in a field; the fade-in pair is reached only through
        // its listener.
        animators = localAnimators;
    }

    /****************************************************************
            UTILITY
     ****************************************************************/

    private Bitmap loadBitmap(Context context, int res){
        Resources r = context.getResources();

        return BitmapFactory.decodeResource(r, res);
    }

    public void playNextAnimation() {
        // Starts the slide-away step at slideIndex, which must be 0 or 1 to lie within animators.
        animators[slideIndex].start();
    }

    public void drawCarImage(Canvas canvas){

        // These offsets centre each bitmap at scale 1, ignoring carScale. The front's offset also
        // includes frontShift.
        int carXOffset = (int) ((canvasWidth - carBitmap.getWidth()) / 2);
        int carYOffset = (int) ((canvasHeight - carBitmap.getHeight()) / 2);
        int frontXOffset = (int) ((canvasWidth - frontBitmap.getWidth()) / 2);
        int frontYOffset = (int) ((canvasHeight - frontBitmap.getHeight()) / 2) + this.frontShift;

        // Draw only the part of the car that lies under the phone front, inset by 5 pixels.

        Rect carSource =  new Rect(0, 0,
                carBitmap.getWidth(), carBitmap.getHeight());

        // This is the front's area, inset by 5 pixels on each side, expressed in car-bitmap
        // coordinates. With the 500x400 example and no shift, it is (105,5,295,295), so the car is
        // cut to that rectangle. With a shift of 300, the top is 305, which lies below the
        // 300-pixel car, so nothing is drawn.
        Rect frontVisiblePart = new Rect(frontXOffset - carXOffset + 5, frontYOffset - carYOffset + 5,
                frontXOffset - carXOffset + 5 + frontBitmap.getWidth() - 10, frontYOffset - carYOffset + 5 + frontBitmap.getHeight() - 10
        );

        // If the car source intersects the visible part of the front, draw that part of the car.
        if (carSource.intersect(frontVisiblePart)) {

            // intersect has shrunk carSource in place to the overlap. Adding the car offsets maps
            // that overlap back to canvas coordinates, for example (105,5) becomes (155,55).
            int l = carXOffset + carSource.left;
            int t = carYOffset + carSource.top;
            int r = l + carSource.width();
            int b = t + carSource.height();

            Rect carDest =  new Rect(l, t, r, b);


            // A null paint draws this cut-out fully opaque, whatever the alpha on carPaint.
            canvas.drawBitmap(
                    carBitmap,
                    carSource,
                    carDest,
                    null
            );


        }

    }

    /**
     * Draws the whole bitmap scaled by scale and centred on the canvas. A scaled size larger than
     * the canvas gives negative offsets, so the edges fall outside the view.
     */
    public void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float scale, Paint paint){

            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();

            int sw = (int)((float) bw * scale);
            int sh = (int)((float) bh * scale);
            // For example, a 400x300 bitmap at 1.5 becomes 600x450 on a 500x400 canvas, giving
            // offsets of -50 and -25.
            int xOffset = (int) ((canvasWidth - sw) / 2);
            int yOffset = (int) ((canvasHeight - sh) / 2);
            Rect source = new Rect(0, 0, bw, bh);
            Rect dest = new Rect(xOffset, yOffset, xOffset + sw, yOffset + sh);

            canvas.drawBitmap(
                    bitmap,
                    source,
                    dest,
                    paint
            );

    }

    /****************************************************************
            OVERRIDES
     ****************************************************************/

    public Bitmap identityBitmap(Bitmap bitmap){
        // Hook for subclasses that is applied to the car bitmap. It runs inside this constructor,
        // before any subclass field initializers.
        return bitmap;
    }

    /**
     * Hook choosing the car drawable. Like identityBitmap, it is called during construction.
     */
    public int getCarImage(){
        return R.drawable.car_phone_image;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer order is car, highlight, the car cut-out under the front, and then the front,
        // so each later layer paints over the earlier ones.
        if(carVisible){
            drawScaledBitmap(canvas, carBitmap, this.carScale, this.carPaint);
        }

        if(overlayVisible){
            drawScaledBitmap(canvas, highlightBitmap, this.overlayScale, this.highlightPaint);
        }

        drawCarImage(canvas);

        // The front is drawn at its centred offset plus frontShift, with frontPaint carrying the
        // animated alpha.
        canvas.drawBitmap(frontBitmap, this.frontOffsetX, this.frontOffsetY + this.frontShift, this.frontPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always asks for the canvas size computed in
        // the constructor.
        setMeasuredDimension(canvasWidth, canvasHeight);
    }
}
