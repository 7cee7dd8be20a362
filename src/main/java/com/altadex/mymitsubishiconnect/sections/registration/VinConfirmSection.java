/*
 * Shows the VIN to confirm during registration and routes to the next step. The constructor builds
 * the title, confirm button, VIN text, manual-entry button, back button and vehicle image, each
 * positioned after layout from the screen size mSW and mSH. It then hides and offsets the animated
 * views and clears the stored temp user. Confirm writes the VIN into the registration map and goes
 * to vehicle connection or account setup. Manual entry and back go to a VIN entry screen chosen by
 * language or by the resolved entry mode.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.enums.VinEntryMode;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSection;
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSectionJP;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class VinConfirmSection extends Section {

    private MMCTextView vinTextView;
    private Button manualEntryButton;
    private Button confirmButton;
    private ImageView vehicleImage;

    /**
     * Holds the title, VIN text and manual-entry button, the views that hideAndOffsetViews hides
     * and shifts by 50 before the entrance slides.
     */
    private ArrayList animatedViews = new ArrayList();

    private UserAccount tempUser;
    private VinInstructionsSection.VinWayType wayType;
    private String vin;
    /**
     * Registration values shared with later sections. It may arrive as null and is created when
     * confirm is tapped.
     */
    private HashMap userRegData;

    public VinConfirmSection(MainActivity2 mainActivity, String vin, UserAccount tempUser, VinInstructionsSection.VinWayType wayType, HashMap<String, String> userRegData) {
        super(mainActivity);

        this.tempUser = tempUser;
        this.vin = vin;
        this.wayType = wayType;
        this.userRegData = userRegData;

        // Each add method puts its view into animatedViews before the hideAndOffsetViews call
        // below. A view added after that call would start visible and unshifted.
        createMiddleTitle();
        addConfirmButton();
        addVinTextView();
        addManualEntryButton();
        createNavigationBack();
        addVehicleImage();

        hideAndOffsetViews(animatedViews, 50);

        // Only the temp user held by AppActions is cleared. The tempUser field still keeps the
        // reference passed in.
        AppActions.clearTempUser();
    }

    /**
     * Centred horizontally and 100dp below the vertical centre. Example: mSW 1080 and a 600px-wide
     * image (200dp at density 3) give x = 240. The image stays invisible until onWillAppear.
     */
    private void addVehicleImage() {
        final ImageView imageView = new ImageView(mainActivity());

        imageView.setVisibility(View.INVISIBLE);
        // A zero duration applies alpha 0 at once, so the image cannot flash before its slide.
        imageView.animate().setDuration(0).alpha(0);

        imageView.setImageDrawable(new BitmapDrawable(
                mainActivity().getResources(),
                mainActivity().getVehicleView().getBitmap("vehicle_side", false)));

        contentView().addView(imageView, new LinearLayout.LayoutParams(dpToPx(200), dpToPx(100)));

        onLayout(imageView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int imageViewX = (mSW - imageView.getWidth()) / 2;
                int imageViewY = ( (mSH - imageView.getHeight()) / 2) + dpToPx(100);
                imageView.setX(imageViewX);
                imageView.setY(imageViewY);
            }
        });

        vehicleImage = imageView;
    }

    private void addConfirmButton() {
        final Button button = createRedButton(getString(R.string.confirm_vin));

        contentView().addView(button);

        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Bottom aligned with a 20dp gap. Example: mSH 1920 at density 3 with a 150px-tall
                // button gives y = 1920 − 60 − 150 = 1710.
                int buttonY = mSH - dpToPx(20) - button.getHeight();
                button.setY(buttonY);
            }
        });

        confirmButton = button;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling on the first tap stops a repeat tap from creating a second next
                // section.
                button.setEnabled(false);

                if (userRegData == null) {
                    userRegData = new HashMap();
                }

                userRegData.put("vin", vin);

                // A temp user with any way type except CREATE goes to vehicle connection. All
                // other cases go to account setup.
                if (tempUser != null && wayType != VinInstructionsSection.VinWayType.CREATE) {
                    changeSection(new ConnectVehicleSection(mainActivity(), userRegData, tempUser));
                }
                else {
                    String destinationCountry = AppData.getInstance().getStringPref(mainActivity(), "destinationCountry");

                    // The country code is compared ignoring case. A missing preference falls
                    // through to the non-Japan account setup section.
                    if (destinationCountry != null && destinationCountry.equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.code)) {
                        changeSection(new EnterAccountSetupSectionJP(mainActivity(), userRegData, vin, tempUser, wayType));
                    }
                    else {
                        changeSection(new EnterAccountSetupSection(mainActivity(), userRegData, vin, tempUser, wayType));
                    }
                }
            }
        });
    }

    private void addManualEntryButton() {
        // A bold, red, background-free text button, starting at alpha 0 for the entrance
        // animation.
        final Button button = new MMCButton(mainActivity());

        button.setTypeface(null, Typeface.BOLD);

        button.setText(getString(R.string.enter_vin_manually));

        button.setTextColor(Color.argb(0xff, 0xff, 0x00, 0x00));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button.setEnabled(false);

                // The Japanese language selects the JP manual entry screen. Both variants receive
                // the current VIN, temp user and way type.
                if (LanguageComponentProvider.INSTANCE.getComponent().getLanguage() == LanguagesEnum.JAPANESE) {
                    changeSection(new VinManualEntryJPSection(mainActivity(), vin, tempUser, wayType));
                } else {
                    changeSection(new VinManualEntrySection(mainActivity(), vin, tempUser, wayType));
                }
            }
        });

        button.setAlpha(0);

        button.setBackground(null);

        contentView().addView(button);

        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int buttonX = (mSW - button.getWidth()) / 2;
                // The button's top sits 60dp above the screen bottom, centred horizontally.
                int buttonY = mSH - dpToPx(50) - dpToPx(10);
                button.setX(buttonX);
                button.setY(buttonY);
            }
        });

        manualEntryButton = button;

        animatedViews.add(button);
    }

    private void addVinTextView() {
        // Full width minus 8dp side margins, 68dp tall and one line. Once laid out it is placed
        // 150dp above the screen bottom.
        final MMCTextView textView = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(30));

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(68));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        textView.setLayoutParams(layoutParams);

        textView.setTypeface(null, Typeface.BOLD);

        textView.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));

        textView.setText(vin);

        textView.setMaxLines(1);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        contentView().addView(textView);

        onLayout(textView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                textView.setY(mSH - dpToPx(150));
            }
        });

        vinTextView = textView;

        animatedViews.add(textView);
    }

    //region SECTION OVERRIDES
    @Override
    protected void createMiddleTitle() {
        // The field is assigned before super.createMiddleTitle() runs, so the super call works on
        // this FontFitTextView.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));

        super.createMiddleTitle();

        mMainMiddleTitle.setText(getString(R.string.confirm_vin_title));

        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The title sits 130dp from the top (80dp + 50dp).
                int titleY = dpToPx(80) + dpToPx(50);
                mMainMiddleTitle.setY(titleY);
            }
        });

        animatedViews.add(mMainMiddleTitle);
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // Back starts disabled and is only enabled in onDidAppear, so it cannot be tapped during
        // the entrance animation. It disables itself again on tap.
        mBtnNavBack.setEnabled(false);

        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnNavBack.setEnabled(false);
                // Scan mode returns to the barcode scanner. Manual mode returns to the manual
                // entry screen matching the current language.
                VinEntryMode entryMode = VinEntryMode.resolve(mainActivity());
                switch (entryMode) {
                    case Scan:
                        changeSection (new VinBarcodeScanSection(mainActivity(), tempUser, wayType));
                        break;
                    case Manual:
                        if (LanguageComponentProvider.INSTANCE.getComponent().getLanguage() == LanguagesEnum.JAPANESE) {
                            changeSection(new VinManualEntryJPSection(mainActivity(), vin, tempUser, wayType));
                        } else {
                            changeSection(new VinManualEntrySection(mainActivity(), vin, tempUser, wayType));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public String getClassName() {
        return "VinConfirmSection";
    }

    @Override
    public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);

        // The vehicle image travels 100 while the others travel 50. The VIN text and manual button
        // start 50 ms and 100 ms after the title.
        slide(vehicleImage, SlideDir.U, 100, false, false, 500, 0);
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(vinTextView, SlideDir.U, 50, false, false, 500, 50);
        slide(manualEntryButton, SlideDir.U, 50, false, false, 500, 100);

        animate(confirmButton, 150, 500, 1, 1, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        slide(vehicleImage, SlideDir.U, 100, true, true, 500, 0);
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(vinTextView, SlideDir.U, 50, true, true, 500, 50);
        slide(manualEntryButton, SlideDir.U, 50, true, true, 500, 100);

        animate(confirmButton, 100, 500, 1.5f, 1.5f, 0, true);
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillAppear() {
        // Making the image visible before the appear animation lets its slide fade it in from
        // alpha 0.
        vehicleImage.setVisibility(View.VISIBLE);

        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity().hideSystemUi();
            }
        });
    }

    @Override
    public void onWillDisappear() {}

    @Override
    public void onDidDisappear() {}
    //endregion
}
