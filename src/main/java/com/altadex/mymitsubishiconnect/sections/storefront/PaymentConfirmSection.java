/*
 * Confirms a completed request. It fills an inflated view with the user's email and the order
 * number, docks it near the bottom, and adds a full-width Done button. On tap, Done goes to
 * CompleteRegistrationSection when the service has no user, rebuilding the form data from the
 * stored userPref JSON. Otherwise it goes to VehicleSettingsSection. No back button is created, so
 * Done is the way forward. The button grows in from 10% scale on appear and is removed from its
 * parent after it disappears.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.CompleteRegistrationSection;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class PaymentConfirmSection extends Section {
    private View confirmView;
    private Vehicle vehicle;
    private String orderId;
    private double amount;
    private Button payButton;

    public PaymentConfirmSection(MainActivity2 mainActivity, Vehicle vehicle, String orderId, double amount) {
        super(mainActivity);
        this.vehicle = vehicle;
        this.orderId = orderId;
        this.amount = amount;

        createNavigationTitle(50);
        populateDetails();
        setupPayButton();
    }

    private void populateDetails() {
        confirmView = View.inflate(mainActivity(), R.layout.sd_payment_confirmation, null);
        confirmView.setAlpha(0);
        contentView().addView(confirmView);
        onLayout(confirmView, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Runs after layout because the view's height is needed. Its bottom sits 60dp
                // above the screen bottom.
                confirmView.setY(mSH - confirmView.getHeight() - dpToPx(60));
            }
        });

        MMCTextView tvInfo = confirmView.findViewById(R.id.tvInfo);
        String text = "";
        String user_email = "";
        // If vehicle, user or username is missing, the ${user_email} placeholder is replaced with
        // an empty string.
        if (vehicle != null && vehicle.user() != null && vehicle.user().username() != null)
            user_email = vehicle.user().username();
        text = getString(R.string.req_activated_with_email).replace("${user_email}", user_email);
        tvInfo.setText(text);

        MMCTextView tvNum = confirmView.findViewById(R.id.tvNum);
        text = getString(R.string.order_number).replace("${orderId}", orderId);
        tvNum.setText( text );
    }

    private void setupPayButton() {
        payButton = new MMCButton(mainActivity());
        int height = dpToPx(60);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Full width less 20dp on each side, 60dp tall.
        lp.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        payButton.setLayoutParams(lp);

        payButton.setBackground(getDrawable(R.drawable.btn_red));
        payButton.setTypeface(null, Typeface.BOLD);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        payButton.setTextColor(Color.WHITE);
        payButton.setText(getString(R.string.done));
        contentView().addView(payButton);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap, so repeated taps cannot start more than one section
                // change.
                payButton.setEnabled(false);

                if (AtspService2.sharedInstance().user() == null) {
                    changeSection(new IGenerator() {
                        @Override
                        public Section generate() {
                            return new CompleteRegistrationSection(mainActivity(), Utility.jsonToMap(AppData.getInstance().getStringPref(mainActivity(), "userPref")), null);
                        }
                    });
                } else {
                    changeSection(new IGenerator() {
                        @Override
                        public Section generate() {
                            return new VehicleSettingsSection(mainActivity(), null);
                        }
                    });
                }
            }
        });
        // Placed 100dp above the bottom, starting transparent at 10% scale for the appear
        // animation.
        payButton.setY(mSH - dpToPx(100));
        payButton.setScaleX(0.1f);
        payButton.setScaleY(0.1f);
        payButton.setAlpha(0);
    }

    @Override
    protected void createNavigationTitle(int yAdjust) {
        super.createNavigationTitle(yAdjust);

        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNavTitle.setText(getString(R.string.req_success));
    }

    @Override
    public String getClassName() {
        return "PaymentConfirmSection";
    }

    @Override
    public void onWillAppear() {

    }

    @Override
    public void onDidAppear() {

    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onAnimateAppear() {
        int dur = 500;
        int dly = 0;

        slide(mNavTitle, SlideDir.U, 50, false, false, dur, dly);
        slide(confirmView, SlideDir.U, 50, false, false, dur, dly);

        // Grows to full size and opacity over 500ms, then enables the button.
        payButton.animate().setStartDelay(0).setDuration(dur).alpha(1).scaleX(1).scaleY(1).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onAnimateDisappear() {
        int dur = 500;
        int dly = 0;

        slide(mNavTitle, SlideDir.U, 50, true, true, dur, dly);
        slide(confirmView, SlideDir.U, 50, true, true, dur, dly);

        // Fades out while growing to 1.5x, then detaches the button from its parent.
        payButton.animate().setStartDelay(0).setDuration(dur).alpha(0).scaleX(1.5f).scaleY(1.5f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(payButton);
            }
        });
    }
}
