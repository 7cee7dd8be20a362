/*
 * Plays a frame-by-frame loading animation as the view's background, then calls
 * AnimationListener.onLoadingFinished once it is told to finish, either after a short closing
 * sequence or at the end of the current loop. The constructor resolves drawable ids into two
 * arrays and builds two ValueAnimators whose integer values index those arrays. startLoading runs
 * the looping animator, and finishLoading only records the target state. The update listener and
 * onAnimationRepeat read that state to end the loop and either start the reveal animator or report
 * completion. release drops both animators and both arrays.
 */
package com.altadex.mymitsubishiconnect.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.altadex.mymitsubishiconnect.extras.Utility;

import java.lang.ref.WeakReference;

public class LoadingView extends AppCompatImageView implements Animator.AnimatorListener {

    /**
     * Moves only forward from Loading: finishLoading changes it only while it is still Loading, so
     * the first call decides between Reveal and Done.
     */
    private LoadingState state = LoadingState.Loading;
    private ValueAnimator loaderAnimator, revealAnimator;
    private int[] loaderFrames;
    private int[] revealFrames;
    /**
     * Index of the frame last applied, starting at -1 so that value 0 sets a background the first
     * time; repeated animator values for the same index are skipped.
     */
    private int lastLoaderFrame = -1, lastRevealFrame = -1;
    /**
     * Only indices that are multiples of this are filled and shown. With 2, the loop shows frames
     * 0, 2, ... 88, which is 45 of its 90.
     */
    private int frameStep = 2;

    /**
     * Weak so the view does not keep the listener alive; each callback checks for a cleared
     * reference first.
     */
    private WeakReference listener;

    public LoadingView(Context context, AnimationListener listener) {
        super(context);
        this.listener = new WeakReference(listener);
        setupAnimators();
    }

    private void setupAnimators() {

        // Keeps the modulo checks and loop increments below away from a zero or negative step.
        if (frameStep <= 0) {
            frameStep = 1;
        }


        loadLoaderFrames();
        loadRevealFrames();
        // Shows the first loop frame before startLoading is called.
        setBackgroundResource(loaderFrames[0]);

        // setup main animation
        loaderAnimator = new ValueAnimator();
        loaderAnimator = ValueAnimator.ofInt(0, loaderFrames.length - 1);
        // Roughly 41 ms per index, so one loop takes 41 * 90 = 3690 ms.
        loaderAnimator.setDuration(41 * loaderFrames.length);
        loaderAnimator.setInterpolator(new LinearInterpolator());
        loaderAnimator.setRepeatMode(ValueAnimator.RESTART);
        loaderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (Integer) animation.getAnimatedValue();
                    // only every frameStep-th frame is loaded
                    if (value % frameStep != 0) return;

                    if (lastLoaderFrame != value) {
                        setBackgroundResource(loaderFrames[value]);
                        lastLoaderFrame = value;
                    }

                    // Checked on every shown frame, so Reveal takes effect at once rather than at
                    // the loop end. end() also runs onAnimationEnd, which detaches this view from
                    // the loop animator before the reveal starts.
                    if (state == LoadingState.Reveal) {
                        loaderAnimator.end();
                        revealAnimator.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loaderAnimator.addListener(this);

        // setup reveal animation
        revealAnimator = new ValueAnimator();
        revealAnimator = ValueAnimator.ofInt(0, revealFrames.length - 1);
        // 50 indices over 500 ms, played once.
        revealAnimator.setDuration(500);
        revealAnimator.setRepeatCount(0);
        revealAnimator.setInterpolator(new LinearInterpolator());
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (Integer) animation.getAnimatedValue();
                    if (value % frameStep != 0) return;

                    if (lastRevealFrame != value) {
                        lastRevealFrame = value;
                        // On each shown index, decoded at the view's current width and height and
                        // set as a new BitmapDrawable.
                        Bitmap backupBitmap = Utility.decodeSampledBitmapResource(getResources(), revealFrames[value], getWidth(), getHeight());
                        BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backupBitmap);
                        setBackground(backgroundDrawable);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        revealAnimator.addListener(this);
    }

    private void loadLoaderFrames() {

        final Resources res = this.getContext().getResources();

        // Names are zero-padded to two digits, so i = 5 looks up loader_05 and i = 42 looks up
        // loader_42.
        loaderFrames = new int[90];

        for(int i=0; i < 90; i+=frameStep) {

            int x = res.getIdentifier("loader_" +  ((i<10) ? ("0"+ i) : i), "drawable", this.getContext().getPackageName());
            loaderFrames[i] = x;
        }
    }

    private void loadRevealFrames() {

        final Resources res = this.getContext().getResources();

        revealFrames = new int[50];

        // Each filled slot holds the id of the same drawable, so the reveal shows one image,
        // decoded again whenever the index changes.
        for(int i=0; i < 50; i+=frameStep) {

            int x = res.getIdentifier("loading_endframe", "drawable", this.getContext().getPackageName());
            revealFrames[i] = x;
        }
    }

    /**
     * Afterwards the animators and arrays are null, so startLoading and removeListeners would
     * throw a NullPointerException; call it only once the view no longer animates.
     */
    public void release() {

        loaderAnimator.removeAllUpdateListeners();
        loaderAnimator = null;

        revealAnimator.removeAllUpdateListeners();
        revealAnimator = null;

        loaderFrames = null;
        revealFrames = null;
    }

    public void removeListeners() {

        revealAnimator.removeAllListeners();
        loaderAnimator.removeAllListeners();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On the Reveal path, the end of the reveal is the completion point. The listener is told
        // before this view unregisters from the animator.
        if (animation == revealAnimator) {
            if (listener != null && listener.get() != null) {
                ((AnimationListener) listener.get()).onLoadingFinished();
            }
            revealAnimator.removeAllListeners();
        } else if (animation == loaderAnimator) {
            loaderAnimator.removeAllListeners();
        }

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // The Done path stops here, at a loop boundary, without playing any reveal. Reveal is
        // handled here as well as in the update listener.
        if (animation == loaderAnimator) {
            if (state == LoadingState.Reveal) {
                loaderAnimator.end();
                revealAnimator.start();
            } else if (state == LoadingState.Done) {
                loaderAnimator.end();
                if (listener != null && listener.get() != null) {
                    ((AnimationListener) listener.get()).onLoadingFinished();
                }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    public void startLoading() {
        loaderAnimator.start();
    }

    /**
     * Only records the choice. The animators react on the next shown frame for Reveal or at the
     * next loop boundary for Done, and calls after the first are ignored.
     */
    public void finishLoading(boolean playRevealAnimation) {
        if (state == LoadingState.Loading) {
            if (playRevealAnimation) {
                state = LoadingState.Reveal;
            } else {
                state = LoadingState.Done;
            }
        }
    }

    public interface AnimationListener {
        void onLoadingFinished();
    }

    private enum LoadingState {
        Loading,
        Reveal,
        Done
    }

}
