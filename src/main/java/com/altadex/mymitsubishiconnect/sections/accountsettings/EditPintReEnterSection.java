/*
 * Second PIN screen: the user retypes the PIN chosen on EditPinEnterSection, and half a second
 * after four digits are in, the entry is compared with firstPin. A match sends an
 * UpdateUserProfileCall that sets the profile PIN field for the current user, behind a progress
 * dialog. A mismatch clears the holder and shows a failure popup. The server reply is handled on
 * the UI thread, where success may also store the PIN locally and then returns to
 * AccountSettingsSection after the popup closes. Back returns to a fresh create-mode
 * EditPinEnterSection.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import app.remote.requests.UpdateUserProfileCall;
import android.os.Handler;
import android.view.View;

import com.valrira.atsp.service.model.ProfileFieldKeys;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.interfaces.IPinMatched;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import java.util.HashMap;

public class EditPintReEnterSection extends Section {

    private PinHolderView pinHolder;
    private int pinLength=4;
    /**
     * The PIN typed on the previous screen; this value, not the re-entered text, is what gets sent
     * and saved.
     */
    private String firstPin;
    private IPinMatched pinMatchedListener;

    public EditPintReEnterSection(MainActivity2 mainActivity2, String firstPin)
    {
        this(mainActivity2,firstPin,null);
    }


    public EditPintReEnterSection(MainActivity2 mainActivity2, String firstPin, IPinMatched pinMatched)
    {
        super(mainActivity2);

        this.firstPin = firstPin;
        this.pinMatchedListener = pinMatched;
        createMiddleTitle();
        createNavigationBack();
        addPinHolder();
    }

    @Override
    protected void createMiddleTitle() {
        mMainMiddleTitle = new FontFitTextView(mainActivity(),dpToPx(16), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.REENTER_PIN) );
        contentView().addView(mMainMiddleTitle);
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int mainMiddleTitleY = dpToPx(150);
                mMainMiddleTitle.setY(mainMiddleTitleY);
            }
        });
    }


    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear; on click it is disabled and made unclickable again so that
        // one tap triggers only one section change.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                // Goes back to creating a PIN, not verifying the old one, so the user restarts at
                // the first entry.
                changeSection(new EditPinEnterSection(mainActivity(),false));
            }
        });
    }


    private void addPinHolder() {


        pinHolder = new PinHolderView(mainActivity(), new ITextChange() {
            @Override
            public void onTextChange(final String text)
            {
                if(text.length() == pinLength)
                {
                    // new Handler() binds to the calling thread's Looper, so onTextChange must be
                    // called on such a thread; the check runs 500 ms after the last digit.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Compares the text captured when the fourth digit arrived: with
                            // firstPin 1234, a retyped 1234 is saved, while a retyped 1243 clears
                            // the boxes and shows a warning.
                            if (text.equals(firstPin)) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put(ProfileFieldKeys.PIN, firstPin);
                                sendPinRequest(AtspService2.sharedInstance().user(), params);
                            } else {
                                pinHolder.clearPin();
                                showFailurePopup(mainActivity(), getString(R.string.PINS_DONT_MATCH), null);
                            }
                        }
                    }, 500);
                }
            }
        });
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

    private void saveUserPin() {

        // The PIN is kept locally only when fingerprint is enabled, with setPin running before
        // clearPins; otherwise nothing is stored here.
        if(AppData.getInstance().isFingerprintEnabled())
        {
            AppData.getInstance().setPin(firstPin);
            AppData.getInstance().clearPins();
        }

    }


    private void sendPinRequest(UserAccount user, HashMap<String, String> params) {
        mainActivity().showProgress(getString(R.string.WAIT));
        UpdateUserProfileCall request = new UpdateUserProfileCall(user, params);
        AtspService2.sharedInstance().send(request, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                // Progress is dismissed on the response thread, before the result is handled on
                // the UI thread.
                mainActivity().dismissProgress();
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any reply holding the atsp_service_error key counts as a failure; the
                        // message fills its ${value} placeholder with the region's help text.
                        if (response.containsKey("atsp_service_error")) {
                            String message = getString(R.string.SOMETHING_WENT_WRONG).replace("${value}", getHelpMessageByVehicleRegion());
                            showFailurePopup(mainActivity(), message, null);
                        } else {
                            // The local save happens only after the server has accepted the new
                            // PIN, so a failed request stores nothing here.
                            saveUserPin();
                            showSuccessPopup(mainActivity(), getString(R.string.EDITED_ALARM_SETTINGS), new IPopupCallback() {
                                @Override
                                public void onPopupDismissed() {
                                    // Navigation waits until the user dismisses the success popup.
                                    changeSection(new AccountSettingsSection(mainActivity()));
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getClassName() {
        return "EditPintReEnterSection";
    }

    @Override
    public void onAnimateAppear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        animate(mBtnNavBack, 50, 500, 1, 1, 1, false);
        pinHolder.showKeyboard();
    }

    @Override
    public void onAnimateDisappear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        animate(mBtnNavBack, 50, 500, 0.5f, 0.5f, 0, true);
        // Shrinks and fades the holder after 100 ms over 500 ms, then detaches it from its parent.
        pinHolder.animate().setStartDelay(100).scaleX(0).scaleY(0).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable() {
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
