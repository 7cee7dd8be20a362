/*
 * Shows the PIN step of pairing: the user types a PIN for the stored VIN, and the PIN is sent to
 * the ATSP service as a PinPairingRequest. The constructor builds the back button, title, subtitle
 * and PIN boxes in that order. The PIN boxes are placed using the subtitle's height, so the
 * subtitle has to be created first. When the PIN holder reports exactly pinLength characters, the
 * request goes out. A response with a token moves on to PairSuccessSection. Any other response
 * shows a failure popup and then empties the boxes. Back returns to PairingInstructionsSection
 * with the same VIN, account data, VIN path and parameters.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import java.util.HashMap;

import request.PinPairingRequest;

public class PairWithPinSection extends Section
{
    private PinHolderView pinHolder;

    /**
     * The length that triggers sending. A request goes out only when the text length equals this
     * value exactly, so with 4 the fourth digit sends it, and shorter or longer text sends
     * nothing.
     */
    private int pinLength = 4;
    private String defaultPin = "1111";

    /**
     * VIN, account data and VIN path are carried over from the previous step. They are passed back
     * unchanged on back navigation, and the account data is also passed forward on success; the
     * VIN is also put into the pairing request.
     */
    private String vin;
    private UserAccount registrationData;
    private VinInstructionsSection.VinWayType vinWayType;

    private MMCTextView instructionText;

    /**
     * Parameter map shared across the registration sections. A successful response adds a "token"
     * entry when the map is not null, and the map then goes on to PairSuccessSection.
     */
    private HashMap registrationParams;


    public PairWithPinSection(MainActivity2 mainAct)
    {
        // Delegates with a null VIN, null account data, null parameters and the CREATE path. With
        // this constructor a returned token is never stored, because registrationParams stays
        // null.
        this(mainAct, null, null, VinInstructionsSection.VinWayType.CREATE, null);
    }
    public PairWithPinSection(MainActivity2 mainAct, String vin, UserAccount regData, VinInstructionsSection.VinWayType vinType, HashMap<String, String> registrationParams)
    {
        super(mainAct);

        this.vin = vin;
        this.registrationData = regData;
        this.vinWayType = vinType;
        this.registrationParams = registrationParams;

        // The PIN holder's layout callback reads instructionText's height, so createSubtitleText
        // must run before createPinHolder.
        this.createNavigationBack();
        this.createMiddleTitle();
        this.createSubtitleText();
        this.createPinHolder();
    }

    /**
     * The Handler uses the looper of the calling thread. The 500 ms delay lets the boxes empty a
     * moment after the popup's dismiss callback runs, not at the same instant.
     */
    private void clearPinDelayed()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pinHolder.clearPin();
            }
        }, 500);
    }

    private void createPinHolder()
    {
        // This is called on every text change. Only a complete PIN of pinLength characters sends a
        // request, and the PIN text itself is what goes into the request.
        pinHolder = new PinHolderView(mainActivity(), new ITextChange()
        {
            @Override
            public void onTextChange(String text)
            {
                if(text.length() == pinLength)
                {
                    PinPairingRequest pinRequest = new PinPairingRequest(vin, text);
                    // Progress is shown before the asynchronous send. The response handler
                    // dismisses it first, before checking which branch applies, so every outcome
                    // clears the loader.
                    mainActivity().showProgress(getString(R.string.loader_verifying));

                    AtspService2.sharedInstance().send(pinRequest, new ResponseHandler2()
                    {
                        @Override
                        public void handleResponse(final HashMap map)
                        {
                            mainActivity().dismissProgress();

                            // The popup and section changes are posted through runOnUiThread, so
                            // they run on the UI thread whichever thread delivers the response.
                            mainActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Errors arrive under the "atsp_service_error" key. The detail
                                    // is trimmed and compared ignoring case, so " reg006 " matches
                                    // "REG006". Two codes get their own messages, any other code
                                    // gets the default message, and every branch clears the PIN
                                    // after the popup closes.
                                    if (map.containsKey("atsp_service_error"))
                                    {
                                        Error err = (Error)map.get("atsp_service_error");

                                        if (err.getErrorDetail().trim().equalsIgnoreCase("REG006"))
                                        {
                                            showFailurePopup(mainActivity(), getString(R.string.register_stage2_failure_reason3),
                                                    new IPopupCallback()
                                                    {
                                                        @Override
                                                        public void onPopupDismissed()
                                                        {
                                                            clearPinDelayed();
                                                        }

                                                    });
                                        }
                                        else if (err.getErrorDetail().trim().equalsIgnoreCase("REG007"))
                                        {
                                            showFailurePopup(mainActivity(), getString(R.string.register_stage2_failure_reason1),
                                                    new IPopupCallback()
                                                    {
                                                        @Override
                                                        public void onPopupDismissed()
                                                        {
                                                            clearPinDelayed();
                                                        }

                                                    });
                                        }
                                        // unknown error
                                        else
                                        {
                                            showFailurePopup(mainActivity(), getString(R.string.register_stage2_failure_reason_default),
                                                    new IPopupCallback()
                                                    {
                                                        @Override
                                                        public void onPopupDismissed()
                                                        {
                                                            clearPinDelayed();
                                                        }

                                                    });
                                        }
                                    }
                                    else
                                    {
                                        // Success requires a "token" key. A response with neither
                                        // an error nor a token falls to the default failure
                                        // message below.
                                        if (map.containsKey("token"))
                                        {
                                            // adding token in registrationParams
                                            if (registrationParams != null) {
                                                // The token is stored as its toString() form, so
                                                // later sections read it as text.
                                                registrationParams.put("token", map.get("token").toString());
                                            }

                                            // A 500 ms vibration confirms success. API 26 and
                                            // later take a VibrationEffect, and older versions use
                                            // the millisecond overload.
                                            Vibrator v = (Vibrator) mainActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                            } else {
                                                v.vibrate(500);
                                            }

                                            // Account data passes on unchanged, and
                                            // registrationParams now holds the token when the map
                                            // exists.
                                            changeSection(new PairSuccessSection(mainActivity(), registrationParams, registrationData));
                                        }
                                        else
                                        {
                                            showFailurePopup(mainActivity(), getString(R.string.register_stage2_failure_reason_default),
                                                    new IPopupCallback()
                                                    {
                                                        @Override
                                                        public void onPopupDismissed()
                                                        {
                                                            clearPinDelayed();
                                                        }

                                                    });
                                        }
                                    }
                                }
                            });

                        }
                    });
                }
            }
        });

        contentView().addView(pinHolder);
        pinHolder.setId(View.generateViewId());

        onLayout(pinHolder, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Width is only known after layout. For example, mSW 1080 with a 600 px box row
                // gives x 240. The top sits 10dp below the bottom of the subtitle.
                int xPos = (mSW - pinHolder.getWidth()) / 2;
                int yPos = dpToPx(220) + instructionText.getHeight();
                pinHolder.setX(xPos);
                pinHolder.setY(yPos);
            }
        });
    }

    /**
     * The subtitle text depends on the selected vehicle. A model equal to "DG" in any letter case
     * gets desc2, while any other model, or no selected vehicle, gets desc1. The null check keeps
     * model() from being called when no vehicle is selected.
     */
    private void createSubtitleText()
    {
        instructionText = new MMCTextView(mainActivity());
        instructionText.setTypeface(null, Typeface.BOLD);
        instructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        instructionText.setGravity(Gravity.CENTER_HORIZONTAL);

        if (AppData.getInstance().getSelectedVehicle() != null && "DG".equalsIgnoreCase(AppData.getInstance().getSelectedVehicle().model())) {
            instructionText.setText(mainActivity().getResources().getString(R.string.register_stage2_desc2));
        }
        else
        {
            instructionText.setText(mainActivity().getResources().getString(R.string.register_stage2_desc1));
        }

        instructionText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.darker_gray, null));
        // Starts fully transparent; it only becomes visible through the slide in onAnimateAppear.
        instructionText.setAlpha(0);
        contentView().addView(instructionText);

        onLayout(instructionText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Centred horizontally once its width is known, with its top at 210dp. For
                // example, mSW 1080 and a measured width of 800 give x 140.
                int xPos = (mSW - instructionText.getWidth()) / 2;
                int yPos = dpToPx(210);

                instructionText.setX(xPos);
                instructionText.setY(yPos);
            }
        });
    }

    @Override
    protected void createMiddleTitle()
    {
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));

        super.createMiddleTitle();

        mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.register_stage2_title));

        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Only the y position is set here: 150dp from the top, which is 60dp above the
                // subtitle at 210dp.
                int yPos = dpToPx(150);

                mMainMiddleTitle.setY(yPos);
            }
        });
    }

    @Override
    protected void createNavigationBack()
    {
        super.createNavigationBack();
        // Back starts disabled and is enabled in onDidAppear, so it cannot be tapped during the
        // appear transition. The click handler disables it again, so a second tap cannot start
        // another section change.
        mBtnNavBack.setEnabled(false);

        mBtnNavBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBtnNavBack.setEnabled(false);

                changeSection(new PairingInstructionsSection(mainActivity(), vin, registrationData, vinWayType, registrationParams));
            }
        });
    }

    @Override
    public String getClassName()
    {
        return "PairWithPinSection";
    }

    @Override
    public void onAnimateAppear()
    {
        // The subtitle starts sliding 50 ms after the title. The keyboard for the PIN holder is
        // requested straight away, without waiting for the slides.
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(instructionText, SlideDir.U, 50, false, false, 500, 50);

        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1);

        pinHolder.showKeyboard();
    }

    @Override
    public void onAnimateDisappear()
    {
        // The back button shrinks to half size and fades out. The PIN holder waits 100 ms, fades
        // over 500 ms, and is removed from its parent when the fade ends. The keyboard is hidden
        // immediately, not after the fade.
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(instructionText, SlideDir.U, 50, true, true, 500, 50);

        pinHolder.animate().setStartDelay(100).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                removeViewFromParent(pinHolder);
            }
        });

        pinHolder.hideKeyboard();
    }

    @Override
    public void onDidAppear()
    {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillAppear()
    {
        // The PIN boxes are made visible as the section is about to appear.
        pinHolder.showBoxes();
    }

    @Override
    public void onWillDisappear()
    {
    }

    @Override
    public void onDidDisappear()
    {

    }
}
