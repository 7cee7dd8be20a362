/*
 * Screen where the user types a four-digit PIN, either to verify the current one
 * (verifyExistingPin true) or to set a new one. Typing is handled by a PinTextListener attached to
 * the PinHolderView. That listener reads this section's package-private fields and decides the
 * next screen, and the match listener given here is passed on to the re-entry section by
 * ReEnterRunnable. The constructor builds the title, hint, back button and PIN holder, and
 * positions each one once it has been laid out. The appear and disappear callbacks animate these
 * views and show or hide the keyboard.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.interfaces.IPinMatched;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

/**
 * Section to allow user to enter their PIN in case existing pin verification is needed.
 * Or, just to add their pin first time
 * Auto navigates to EditPintReEnterSection for pin reentry
 */
public class EditPinEnterSection extends Section {

    PinHolderView pinHolder;
    /**
     * Chooses both the title and hint text and what PinTextListener does with a complete entry.
     */
    boolean verifyExistingPin;
    /**
     * PinTextListener acts only on a text change of exactly this length and ignores shorter
     * entries.
     */
    int pinLength=4;
    private MMCTextView hintView;
    IPinMatched pinMatchedListener;

    public EditPinEnterSection (MainActivity2 mainActivity2, boolean verifyExistingPin)
    {
        this(mainActivity2,null, verifyExistingPin);
    }


    public EditPinEnterSection (MainActivity2 mainActivity2, IPinMatched pinMatched, boolean verifyExistingPin)
    {
        super(mainActivity2);
        // Both fields must be set before createMiddleTitle(), which reads verifyExistingPin to
        // pick its strings.
        this.pinMatchedListener = pinMatched;
        this.verifyExistingPin =verifyExistingPin;
        createMiddleTitle();
        createNavigationBack();
        addPinHolder();
    }

    @Override
    protected void createMiddleTitle() {
        // Assigned before super.createMiddleTitle(), so that call runs with this view already in
        // mMainMiddleTitle.
        mMainMiddleTitle = new FontFitTextView(mainActivity(),dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(verifyExistingPin?R.string.ENTER_PIN:R.string.CREATE_RS_PIN) );
        contentView().addView(mMainMiddleTitle);
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int mainMiddleTitleY = dpToPx(150);
                mMainMiddleTitle.setY(mainMiddleTitleY);
            }
        });

        hintView = new MMCTextView(mainActivity());
        hintView.setTypeface(null, Typeface.BOLD);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        hintView.setGravity(Gravity.CENTER_HORIZONTAL);
        hintView.setText(getString(verifyExistingPin?R.string.EDIT_PIN_MESSAGE:R.string.PIN_4_MESSAGE));
        hintView.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.darker_gray, null));
        // Starts fully transparent, and nothing in this class sets its alpha again, so it shows
        // only if the slide in onAnimateAppear changes it.
        hintView.setAlpha(0);

        contentView().addView(hintView);
        onLayout(hintView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centers horizontally once the width is known: with mSW 1080 and a 400 px wide
                // hint, x = 340.
                int textViewX = (mSW - hintView.getWidth()) / 2;
                int textViewY = dpToPx(210);
                hintView.setX(textViewX);
                hintView.setY(textViewY);
            }
        });
    }




    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear, then disabled and made unclickable on the first click so
        // repeated taps cannot start a second section change.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                changeSection(new AccountSettingsSection(mainActivity()));
            }
        });
    }

    private void addPinHolder() {
        pinHolder = new PinHolderView(mainActivity(), new PinTextListener(this));
        contentView().addView(pinHolder);
        pinHolder.setId(View.generateViewId());
        onLayout(pinHolder, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int pinLayoutX = (mSW - pinHolder.getWidth()) / 2;
                int pinLayoutY = dpToPx(220);
                pinHolder.setX(pinLayoutX);
                pinHolder.setY(pinLayoutY);
            }
        });
    }



    @Override
    public String getClassName() {
        return "EditPinEnterSection";
    }

    @Override
    public void onAnimateAppear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(hintView, SlideDir.U, 50, false, false, 500, 100);
        animate(mBtnNavBack, 50, 500, 1, 1, 1, false);
        // The keyboard is raised as soon as the appear animation starts.
        pinHolder.showKeyboard();
    }

    @Override
    public void onAnimateDisappear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(hintView, SlideDir.U, 50, true, true, 500, 100);
        animate(mBtnNavBack, 50, 500, 0.5f, 0.5f, 0, true);
        // Shrinks and fades the holder after 150 ms over 500 ms, then detaches it; the keyboard is
        // hidden at once rather than when the animation ends.
        pinHolder.animate().setStartDelay(150).scaleX(0).scaleY(0).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(pinHolder);
            }
        });
        pinHolder.hideKeyboard();
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillAppear() {
        pinHolder.showBoxes();
    }
}
