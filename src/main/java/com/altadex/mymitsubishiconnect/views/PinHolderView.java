/*
 * Shows a four-digit PIN as a row of animated boxes, fed by a one-pixel transparent EditText that
 * receives the keystrokes. setupViews builds a container that holds that input as child 0 and the
 * four boxes as children 1 to 4, then attaches a TextWatcher. Each text change compares the new
 * length with currentLength: growth pops new digit views into the boxes, shrinking fades the last
 * one out, and the trimmed text goes to the ITextChange listener. The boxes stay invisible at
 * scale zero until showBoxes runs, and clearPin, appendText and the keyboard methods drive the
 * same hidden input from outside.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;

import java.util.ArrayList;

public class PinHolderView extends RelativeLayout {

    /**
     * Default display width in pixels, read in setupViews; onMeasure divides the running child
     * width by it to count rows.
     */
    private int screenWidth;

    private EditText pinInput;
    /**
     * Also serves as the LengthFilter limit on the hidden input and as the number of boxes built.
     */
    public final int pinLength = 4;
    private TextWatcher textWatcher;
    private RelativeLayout boxContainer;
    /**
     * Number of digits currently shown in boxes; the watcher compares it with the new text length
     * to tell typing from deleting.
     */
    private int currentLength = 0;
    /**
     * Zero means no size was given, and setupViews then substitutes defaultBoxSize converted from
     * dp.
     */
    private int boxWidth = 0;
    private int boxHeight = 0;
    /**
     * Read only when a digit view is created, so setPinTextSize affects only digits typed
     * afterwards.
     */
    private int pinTextSize = 28;
    private final int defaultBoxSize = 68;

    /**
     * The same boxes that sit at container children 1 to 4, kept in order so showBoxes can animate
     * them in.
     */
    private ArrayList<RelativeLayout> boxViews = new ArrayList<>();

    private ITextChange textChangeListener;

    public PinHolderView(Context context, int inputBoxWidth, int inputBoxHeight, ITextChange inputTextChangeListener) {
        this(context, null, 0, inputBoxWidth, inputBoxHeight, inputTextChangeListener);
    }

    private void setupViews() {
        final Context context = getContext();

        // A size of 0 from the constructor falls back to 68dp, checked separately for height and
        // width.
        if (boxHeight == 0)
            boxHeight = (int) Utility.dpToPx(defaultBoxSize);

        if (this.boxWidth == 0)
            this.boxWidth = (int) Utility.dpToPx(defaultBoxSize);

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editTextValue = s.toString().trim();

                if (editTextValue.length() <= pinLength) {

                    //make sure changes are recognized
                    if (s.length() != currentLength) {
                        // Deletion: with currentLength 3 the last shown digit is in container
                        // child 3 (the third box, since child 0 is the input), and its digit view
                        // is that box's last child.
                        if (s.length() < currentLength) {
                            //hide last digit
                            RelativeLayout viewWithDigit = (RelativeLayout) boxContainer.getChildAt(currentLength);
                            TextView digitView = (TextView) viewWithDigit.getChildAt(viewWithDigit.getChildCount() - 1);
                            hideDigit(digitView, viewWithDigit);
                        } else {
                            //show digit
                            for (int i = currentLength; i < editTextValue.length(); i++) {
                            String lastDigit = String.valueOf(editTextValue.charAt(i));
                            RelativeLayout viewWithDigit = (RelativeLayout) boxContainer.getChildAt(i + 1);
                            TextView digitView = new MMCTextView(context);
                            digitView.setGravity(Gravity.CENTER);
                            digitView.setTypeface(digitView.getTypeface(), Typeface.BOLD);
                            digitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pinTextSize);
                            digitView.setTextColor(Color.WHITE);
                            LayoutParams layoutParams = new LayoutParams(boxWidth, boxHeight);
                            digitView.setLayoutParams(layoutParams);
                            digitView.setBackground(getResources().getDrawable(R.drawable.digit_background, null));
                            layoutParams.addRule(CENTER_IN_PARENT);
                            digitView.setText(lastDigit);
                            viewWithDigit.addView(digitView, layoutParams);
                            // Starts collapsed and transparent so showDigit can grow and fade it
                            // in over 300 ms.
                            digitView.setScaleX(0.0f);
                            digitView.setScaleY(0.0f);
                            digitView.setAlpha(0.0f);
                            showDigit(digitView);
                            }
                        }

                        // Updated after the boxes change so the next event compares against what
                        // is now shown.
                        currentLength = editTextValue.length();

                        // Called on every change that passes the checks above, deletions included,
                        // not only when four digits are present.
                        if (textChangeListener != null) {
                            textChangeListener.onTextChange(editTextValue);
                        }
                    }
                }
            }
        };

        // Get size of display
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        //add box holder (ui purpose)
        boxContainer = new RelativeLayout(context);
        // The container fills this view, so this class's onLayout and onMeasure handle only this
        // one child directly.
        LayoutParams job = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boxContainer.setId(R.id.box_container);
        addView(boxContainer, job);

        //hidden edit text that receives text
        pinInput = new EditText(context);
        pinInput.setId(R.id.pin_input);
        // One pixel wide with transparent text and background, so it can hold focus and take
        // keyboard input while the boxes show the digits.
        LayoutParams editTextLayoutParams = new LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.addRule(CENTER_IN_PARENT);
        pinInput.setLayoutParams(editTextLayoutParams);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(pinLength);
        pinInput.setFilters(filterArray);
        pinInput.setCursorVisible(false);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinInput.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        pinInput.setTextColor(context.getResources().getColor(android.R.color.transparent));
        // Added before the boxes, which fixes it as child 0; the watcher and clearPin index the
        // boxes from 1 on that basis.
        boxContainer.addView(pinInput, editTextLayoutParams);

        RelativeLayout previousBox = null;

        // Builds the boxes left to right, each placed RIGHT_OF the previous box's generated id
        // with 6dp margins on both sides.
        for (int i = 0; i < pinLength; i++) {
            RelativeLayout box = new RelativeLayout(context);
            LayoutParams boxParams = new LayoutParams(boxWidth, boxHeight);
            box.setGravity(Gravity.CENTER);
            box.setId(View.generateViewId());

            int boxSpacing = (int) Utility.dpToPx(6);

            boxParams.setMargins(boxSpacing, 0, boxSpacing, 0);
            box.setBackground(getResources().getDrawable(R.drawable.pin_box_background, null));
            box.setLayoutParams(boxParams);
            boxContainer.addView(box, boxParams);
            box.setScaleX(0.0f);
            box.setScaleY(0.0f);
            box.setAlpha(0.0f);
            boxViews.add(box);

            if (previousBox != null) {
                // The rule is added after addView but to the same params object, so it applies at
                // the next layout pass.
                boxParams.addRule(RIGHT_OF, previousBox.getId());
            }

            // Tapping any box asks for the soft keyboard and refocuses the hidden input.
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard();
                    pinInput.requestFocus();
                }
            });

            previousBox = box;
        }

        // Attached only after the boxes exist, since the watcher looks them up through
        // boxContainer.
        pinInput.addTextChangedListener(textWatcher);
        pinInput.requestFocus();
    }

    //animates and removes digit view after animation completes
    private void hideDigit(final TextView digitView, final RelativeLayout parent) {
        // Shrinks and fades over 300 ms and removes the view from its box only when the animation
        // ends.
        digitView.
                animate().
                scaleX(0.0f).
                scaleY(0.0f).
                alpha(0.0f).
                setDuration(300).
                withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(digitView);
                    }
                });
    }

    //animates in a box / digit view
    private void showDigit(View digitView) {
        // Reverses the zero scale and alpha that digit views and boxes start with, over 300 ms.
        digitView.
                animate().
                scaleX(1.0f).
                scaleY(1.0f).
                alpha(1.0f).
                setDuration(300);
    }

    public void showBoxes() {
        for (View boxView : boxViews) {
            showDigit(boxView);
        }
    }

    /**
     * Goes through the hidden input, so the length filter, the watcher and the listener all apply
     * as if the text were typed.
     */
    public void appendText(String textToAppend) {
        pinInput.append(textToAppend);
    }

    /**
     * Removes the view at index 0 of each box in turn; digits fill boxes from the left, so the
     * loop stops at the first box where removal throws.
     */
    public void clearPin() {
        // child 0 of the container is the hidden edit text, the boxes follow it
        for (int i = 1; i <= pinLength; i++) {
            try {
                RelativeLayout box = (RelativeLayout) boxContainer.getChildAt(i);
                box.removeViewAt(0);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        // Resetting currentLength first means setText("") sees equal lengths, so the watcher
        // neither animates nor notifies the listener for this clear.
        currentLength = 0;
        pinInput.setText("");
        pinInput.requestFocus();
    }

    /**
     * Stores the box size and listener before setupViews, which reads boxWidth and boxHeight.
     */
    public PinHolderView(Context context, AttributeSet attrs, int defStyleAttr, int inputBoxWidth, int inputBoxHeight, ITextChange inputTextChangeListener) {
        super(context, attrs, defStyleAttr);
        this.boxWidth = inputBoxWidth;
        this.boxHeight = inputBoxHeight;
        this.textChangeListener = inputTextChangeListener;
        setupViews();
    }

    /**
     * The three-argument constructor builds nothing, so setupViews has to follow it here.
     */
    public PinHolderView(Context context) {
        this(context, null, 0);
        setupViews();
    }

    public PinHolderView(Context context, ITextChange inputTextChangeListener) {
        this(context, null, 0);
        this.textChangeListener = inputTextChangeListener;
        setupViews();
    }

    public PinHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children in a flowing row: each is measured with the free area as an upper bound
        // and laid out at curLeft, the next starts where it ended, and curTop drops by the tallest
        // child so far when a child would reach the right edge.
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
            // Layout ends at the first GONE child.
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
            // Adds the larger of the running total and this width, so children 100 and 200 px wide
            // give 100 and then 300.
            totalWidth += Math.max(totalWidth, child.getMeasuredWidth());
            lineWidth += child.getMeasuredWidth();
            // Integer division: with screenWidth 1080 a running width of 400 gives 0, so the
            // height is a max; once it reaches 1080 the quotient passes the line count and this
            // child's height is added.
            if ((lineWidth / screenWidth) > line) {
                totalHeight += child.getMeasuredHeight();
                line++;
            } else {
                totalHeight = Math.max(totalHeight, child.getMeasuredHeight());
            }

            //get the state of the child
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        // Child measured states go into resolveSizeAndState so a spec that is too small gets
        // flagged; the height state is shifted into the height bits.
        int measuredHeight = Math.max(totalHeight, getSuggestedMinimumHeight());
        int measuredWidth = Math.max(totalWidth, getSuggestedMinimumWidth());

        //Report the width and height of this container
        setMeasuredDimension(resolveSizeAndState(measuredWidth, widthMeasureSpec, childState), resolveSizeAndState(measuredHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it; focus is then requested on the
     * hidden input so typed digits go there.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinInput, InputMethodManager.SHOW_IMPLICIT);
        pinInput.requestFocus();
    }

    public void setPinTextSize(int size) {
        this.pinTextSize = size;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the hidden input's window token, so the request only has an effect while the input
        // is attached to a window.
        imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
    }

    /**
     * Replaces the listener that afterTextChanged notifies, from the next text change on.
     */
    public void setTextCallback(ITextChange inputTextChange) {
        this.textChangeListener = inputTextChange;
    }
}
