/*
 * Full-screen white panel that fades in, then builds a back button, a scaled vehicle image, a
 * title and a PinHolderView, and reports a complete four-digit PIN to an IRemoteOpPinEntered
 * listener. The build steps run in the fade's end action in a fixed order, because the title
 * places itself from the vehicle image and the PIN row from the title. Children are placed by this
 * class's own flowing onLayout, which does not read RelativeLayout rules, so each child's final
 * position is set through setX and setY after its first global layout. When a listener is given,
 * the view registers itself as the text callback, onTextChange waits for four digits, and dismiss
 * removes the view and hands control back to the activity's current section.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;

import java.lang.ref.WeakReference;

public class RemoteOpPinEntryView extends ViewGroup implements ITextChange {

    /**
     * Callbacks for the host: pinEntered receives the four-digit PIN, and onBackPressed fires when
     * the back arrow is tapped.
     */
    public interface IRemoteOpPinEntered {
        void pinEntered(String pin);

        void onBackPressed();
    }

    private BackgroundView backgroundView;
    private MMCTextView titleText;
    /**
     * Weak so this view does not keep the activity alive; addVehicleImage and dismiss cast it back
     * to MainActivity2.
     */
    private WeakReference activityRef;
    private ImageView backButton;

    private PinHolderView pinHolderView;
    /**
     * Passed to the PinHolderView when it is built, so it must be set before the fade-in ends; the
     * two-argument constructor sets it to this view when a listener is given.
     */
    private ITextChange textCallback;

    private ImageView vehicleImage;
    public final int pinLength = 4;
    private IRemoteOpPinEntered pinListener;

    /**
     * Default display size in pixels, read once in the constructor; screenWidth is a float, so
     * onMeasure divides by it in floating point.
     */
    private final float screenWidth, screenHeight;

    /**
     * With no listener, neither a finished PIN nor a back press is reported to anyone.
     */
    public RemoteOpPinEntryView(final MainActivity2 inputActivity) {
        this(inputActivity, null);
        activityRef = new WeakReference(inputActivity);
    }

    private int getMaxAcceptedHeightForCarImage() {
        // The cast binds to screenHeight before the division, so a 1920-pixel screen allows 384
        // pixels, and 1921 also gives 384.
        return (int) screenHeight / 5;
    }

    /**
     * The end action runs only after the 500 ms fade, so the constructor finishes setting the text
     * callback before addPinHolder reads it.
     */
    private void animateIn() {
        animate().
                alpha(1.0f).
                setDuration(500).
                withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        addBackButton();
                        addVehicleImage();
                        addTitle();
                        addPinHolder();
                    }
                });
    }

    private void addBackButton() {
        backButton = new ImageView(getContext());
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Utility.dpToPx(50), (int) Utility.dpToPx(50));
        backButton.setLayoutParams(params);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
        backButton.setX((int) Utility.dpToPx(40));
        backButton.setY((int) Utility.dpToPx(40));
        addView(backButton, params);
        // Disabled until its grow animation ends, so a tap during the intro does nothing.
        backButton.setEnabled(false);

        if (backButton.getViewTreeObserver().isAlive()) {
            backButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This listener runs once, on the first global layout, setting the position
                    // and starting the animation.
                    backButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    backButton.setX((int) Utility.dpToPx(40));
                    backButton.setY((int) Utility.dpToPx(40));
                    backButton.
                            animate().
                            alpha(1).
                            setDuration(500).
                            setStartDelay(0).
                            scaleY(2.0f).
                            scaleX(2.0f).
                            withLayer().
                            withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    backButton.setEnabled(true);
                                }
                            });
                }
            });
        }

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinListener != null)
                    pinListener.onBackPressed();
            }
        });
    }

    private void addVehicleImage() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vehicleImage = new ImageView(getContext());

        // Fetches the "vehicle_side" image and shrinks it with its aspect ratio kept: a 600x500
        // bitmap on a 1920-pixel screen becomes 384 high and 384*600/500 = 460 wide, multiplying
        // before dividing to keep integer precision.
        Bitmap bm = ((MainActivity2) activityRef.get()).getVehicleView().getImage("vehicle_side", true);
        int desiredHeight;
        if (bm.getHeight() > getMaxAcceptedHeightForCarImage()) {
            desiredHeight = getMaxAcceptedHeightForCarImage();
            int desiredWidth = desiredHeight * bm.getWidth() / bm.getHeight();
            bm = AutoConstants.INSTANCE.getResizedBitmap(bm, desiredWidth, desiredHeight);
        }

        vehicleImage.setImageBitmap(bm);
        params.setMargins(0, (int) Utility.dpToPx(20), 0, 0);
        vehicleImage.setX(Utility.dpToPx(100));
        vehicleImage.setY(Utility.dpToPx(100));
        vehicleImage.setId(View.generateViewId());
        vehicleImage.setLayoutParams(params);
        vehicleImage.setMaxHeight(200);

        if (vehicleImage.getViewTreeObserver().isAlive()) {
            vehicleImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // This listener stays registered, so the flag limits centring to the first layout,
                // and later layouts keep the translation already set.
                private boolean positioned = false;

                @Override
                public void onGlobalLayout() {
                    if (!positioned) {
                        // setX moves the view through its translation, so this centres the image
                        // across this view's width wherever onLayout put it.
                        vehicleImage.setX((getWidth() - vehicleImage.getWidth()) / 2);
                        positioned = true;
                    }
                }
            });
        }

        // Starts at half size and grows to full size over 500 ms once added.
        vehicleImage.setScaleX(0.5f);
        vehicleImage.setScaleY(0.5f);

        addView(vehicleImage, params);
        vehicleImage.
                animate().
                scaleX(1.0f).
                scaleY(1.0f).
                setDuration(500);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    private void addPinHolder() {
        pinHolderView = new PinHolderView(getContext());
        RelativeLayout.LayoutParams pinLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BELOW is not read by this class's onLayout; the real position comes from the layout
        // listener below.
        pinLayoutParams.addRule(RelativeLayout.BELOW, titleText.getId());
        addView(pinHolderView, pinLayoutParams);
        // The holder's boxes start invisible, and this starts their scale-and-fade-in.
        pinHolderView.showBoxes();

        if (pinHolderView.getViewTreeObserver().isAlive()) {
            pinHolderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean positioned = false;

                @Override
                public void onGlobalLayout() {
                    if (!positioned) {
                        pinHolderView.setX((getWidth() - pinHolderView.getWidth()) / 2);
                        // Places the PIN row 5dp below the title's current bottom edge, centred
                        // horizontally.
                        pinHolderView.setY(titleText.getY() + titleText.getHeight() + Utility.dpToPx(5));
                        positioned = true;
                        removeView(backgroundView);
                    }
                }
            });
        }

        // Hands this view, or null, to the holder as its listener, so each change of the hidden
        // input reaches onTextChange.
        pinHolderView.setTextCallback(textCallback);
        pinHolderView.showKeyboard();

        if (textCallback != null)
            pinHolderView.setTextCallback(textCallback);
    }

    private void addTitle() {
        titleText = new MMCTextView(getContext());
        titleText.setId(View.generateViewId());
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setText(getResources().getString(R.string.enter_four_digit_code));
        titleText.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(textViewParams);
        // Relies on vehicleImage, so addVehicleImage has to run before this method.
        textViewParams.addRule(RelativeLayout.BELOW, vehicleImage.getId());
        // Stays transparent until its first layout, when it is placed 40dp under the vehicle image
        // and then slides up 20dp while fading in over one second, ending 20dp below the image.
        titleText.setAlpha(0);
        addView(titleText, textViewParams);

        if (titleText.getViewTreeObserver().isAlive()) {
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean positioned = false;

                @Override
                public void onGlobalLayout() {
                    if (!positioned) {
                        titleText.setX((getWidth() - titleText.getWidth()) / 2);
                        titleText.setY(vehicleImage.getY() + vehicleImage.getHeight() + Utility.dpToPx(40));
                        titleText.
                                animate().
                                alpha(1.0f).
                                yBy(-Utility.dpToPx(20)).
                                setDuration(1000).
                                setStartDelay(0).
                                withLayer();
                        positioned = true;
                    }
                }
            });
        }
    }

    /**
     * Reads the display size before animateIn starts, and registers this view as text callback
     * only when a listener exists.
     */
    public RemoteOpPinEntryView(MainActivity2 inputActivity, IRemoteOpPinEntered listener) {
        super(inputActivity);
        setId(R.id.pin_entry);
        activityRef = new WeakReference(inputActivity);
        pinListener = listener;
        WindowManager window =
                (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // Starts invisible so that animateIn can fade it to full opacity.
        setAlpha(0.0f);
        setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        animateIn();
        if (listener != null)
            setTextCallback(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same flowing layout as PinHolderView: children go left to right from the padding edge,
        // each measured with the free area as an upper bound, and curTop drops by the tallest
        // child so far when the next child would reach the right edge.
        final int count = getChildCount();
        int curWidth, curHeight, curLeft, curTop, maxHeight;

        //get the available size of child view
        final int childLeft = this.getPaddingLeft();
        final int childTop = this.getPaddingTop();
        final int childRight = this.getMeasuredWidth() - this.getPaddingRight();
        final int childBottom = this.getMeasuredHeight() - this.getPaddingBottom();
        final int childWidth = childRight - childLeft;
        final int childHeight = childBottom - childTop;

        maxHeight = 0;
        curLeft = childLeft;
        curTop = childTop;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                return;

            //Get the maximum size of the child
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
            curWidth = child.getMeasuredWidth();
            curHeight = child.getMeasuredHeight();

            //move down a row when reaching the end
            if (curLeft + curWidth >= childRight) {
                curTop += maxHeight;
                maxHeight = 0;
            }

            //do the layout
            child.layout(curLeft, curTop, curLeft + curWidth, curTop + curHeight);

            //store the max height
            if (maxHeight < curHeight)
                maxHeight = curHeight;
            curLeft += curWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //The total width and height required
        int totalHeight = 0;
        int totalWidth = 0;
        int count = getChildCount();

        //Measured state of this view
        int childState = 0;
        //Accumulated width of the children and number of lines
        int lineWidth = 0;
        int line = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            //Measure the child
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Adds the larger of the running total and this width, so widths 100 and 200 give 100
            // and then 300.
            totalWidth += Math.max(totalWidth, child.getMeasuredWidth());
            lineWidth += child.getMeasuredWidth();
            if ((lineWidth / screenWidth) > line) {
                totalHeight += child.getMeasuredHeight();
                line++;
            } else {
                totalHeight = Math.max(totalHeight, child.getMeasuredHeight());
            }

            //get the state of the child
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        int measuredHeight = Math.max(totalHeight, getSuggestedMinimumHeight());
        int measuredWidth = Math.max(totalWidth, getSuggestedMinimumWidth());

        //Report the width and height of this container
        setMeasuredDimension(resolveSizeAndState(measuredWidth, widthMeasureSpec, childState), resolveSizeAndState(measuredHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    public void onTextChange(final String unfilteredPin) {
        // Trims, then acts only on exactly four characters that all match [0-9]; shorter entries
        // and deletions are ignored.
        final String pin = unfilteredPin.trim();
        if (pin.length() == pinLength && pin.matches("[0-9]*")) {
            if (pinListener != null) {
                // The Handler binds to the calling thread's looper and delivers the PIN 500 ms
                // later; pinListener is checked now, not when the runnable runs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pinListener.pinEntered(pin);
                    }
                }, 500);
            }
        }
    }

    /**
     * Hides the keyboard first, while the PIN input is still attached and has a window token.
     */
    public void dismiss() {
        if (pinHolderView != null)
            pinHolderView.hideKeyboard();

        // When the parent is a ViewGroup, the view is removed at once with no animation.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) (getParent())).removeView(RemoteOpPinEntryView.this);
        } else {
            // Otherwise the view is removed through the window manager, after the vehicle image
            // shrinks for 500 ms and the whole view fades out for 150 ms.
            if (vehicleImage != null) {
                vehicleImage.
                        animate().
                        setDuration(500).
                        scaleX(0.5f).
                        scaleY(0.5f).
                        withLayer();
            }

            animate().
                    setDuration(150).
                    alpha(0.0f).
                    withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            WindowManager manager =
                                    (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                            manager.removeViewImmediate(RemoteOpPinEntryView.this);
                            // After removal, clearPinEntryView and then showQueuedPinEntry are
                            // called on the current section; both are skipped when the activity is
                            // gone or has no section.
                            if (activityRef.get() != null && ((MainActivity2) activityRef.get()).getCurrentSection() != null) {
                                ((MainActivity2) activityRef.get()).getCurrentSection().clearPinEntryView();
                                ((MainActivity2) activityRef.get()).getCurrentSection().showQueuedPinEntry();
                            }
                        }
                    }).
                    withLayer();
        }
    }

    /**
     * Only stores the reference; addPinHolder hands it to the holder, so a call after the holder
     * is built does not reach it.
     */
    public void setTextCallback(ITextChange textCallback) {
        this.textCallback = textCallback;
    }
}
