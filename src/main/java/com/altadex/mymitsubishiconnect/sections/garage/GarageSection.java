/*
 * Shows the garage screen: a title, an enter button and previous/next arrows over the activity's
 * vehicle view, with the selected vehicle's nickname below it. The arrows and swipes move the
 * selected index that AppData keeps through the signed-in user's vehicle array. Each move then
 * updates the vehicle view, sends the VIN to the activity and fades the name label to the new
 * name. Entering the selected vehicle does one of two things. A section built as returning reopens
 * remote operation through the activity; otherwise it switches to a RemoteOperationSection or
 * ClimateSection, chosen from the bottom-bar tab and the activity's climate property.
 */
package com.altadex.mymitsubishiconnect.sections.garage;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.climate.ClimateSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.HashMap;

public class GarageSection extends Section {
    private ImageView enterButton;
    private ImageView previousVehicleButton;
    private ImageView nextVehicleButton;
    private MMCTextView vehicleNameView;
    /**
     * Set only by the constructor. When true, entering goes back to remote operation through the
     * activity instead of building a new target section.
     */
    private boolean returning = false;

    public GarageSection(MainActivity2 mainActivity) {
        // Passes returning as false, so entering builds a new target section.
        this(mainActivity, false);
    }

    public GarageSection(MainActivity2 mainActivity, boolean returning) {
        super(mainActivity);

        this.returning = returning;


        // Order matters: both arrow buttons must exist before updateArrowVisibility sets their
        // visibility. The name label reads AppData's selected vehicle when it is created.
        createMiddleTitle();
        createEnterButton();
        createPreviousButton();
        createNextButton();
        updateArrowVisibility();
        createVehicleNameView();

    }

    // ================================================================================
//  Overrides
// ================================================================================

    @Override
    public String getClassName() {
        return "GarageSection";
    }

    @Override
    public void onWillAppear() {
        // Resets and refreshes the shared background, then sets up the activity chrome. Background
        // touch is turned on here and off again in onWillDisappear, so the two calls stay paired.
        mainActivity().getBackgroundView().resetState();
        mainActivity().getBackgroundView().refresh();

        mainActivity().hideSystemUi();
        mainActivity().animateNavigationButtons();
        mainActivity().showBottomBar();

        enableBackgroundTouchView(true);
    }

    @Override
    public void onWillDisappear() {
        enableBackgroundTouchView(false);
    }

    @Override
    public void onDidAppear() {
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onAnimateAppear() {
        // The button animations start from the zero scale set when each button is created.
        mainActivity().getVehicleView().animateIn();

        // Animate Title
        slide(mMainMiddleTitle, SlideDir.D, 50, false, false, 500, 0);

        animate(enterButton, 0, 500, 1.0f, 1.0f, 1);
        animate(previousVehicleButton, 0, 500, 1.0f, 1.0f, 1);
        animate(nextVehicleButton, 0, 500, 1.0f, 1.0f, 1);

        slide(vehicleNameView, SlideDir.U, 50, false, false, 500, 0);
    }

    @Override
    public void onAnimateDisappear() {

        // Animate Title
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);

        // On the way out both the title and the name label slide up; on the way in the title
        // slides down and the label slides up.
        animate(enterButton, 0, 500, 0.5f, 0.5f, 0, true);
        animate(previousVehicleButton, 0, 500, 0.5f, 0.5f, 0, true);
        animate(nextVehicleButton, 0, 500, 0.5f, 0.5f, 0, true);

        slide(vehicleNameView, SlideDir.U, 50, true, true, 500, 0);
    }

    @Override
    protected void createMiddleTitle() {
        // The fitting text view is assigned to the shared title field before the base
        // createMiddleTitle call runs.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(30), dpToPx(50));
        super.createMiddleTitle();

        mMainMiddleTitle.setText(MMCTextUtils.toUpperCaseOrNull(getString(R.string.main_title_garage)));
        mainActivity().getSectionContainer().addView(mMainMiddleTitle);

        // Computed once here from the vehicle view's height times its scale and captured by the
        // layout callback, so later scale changes do not move the title.
        float titleOffset = mainActivity().getVehicleView().getVehicleHeight() * mainActivity().getVehicleView().getVehicleScale();
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int w = mMainMiddleTitle.getWidth();
                int h = mMainMiddleTitle.getHeight();
                int x = (mSW - w) / 2;
                // Places the title above the vehicle. For mSH2 800, titleOffset 400 and h 100, y =
                // 800 - 200 - 70 = 530, and the next line lifts it a further 50dp.
                int y = (int) (mSH2 - titleOffset / 2 - h * 0.7f);
                y += Utility.dpToPx(-50);

                mMainMiddleTitle.setX(x);
                mMainMiddleTitle.setY(y);
            }
        });

    }

    @Override
    public boolean swipeLeftAction() {
        // A left swipe moves to the next vehicle. The result comes from selectNextVehicle, which
        // is false only when there is no user or no vehicles.
        return selectNextVehicle();
    }

    @Override
    public boolean swipeRightAction() {
        // A right swipe moves to the previous vehicle and always reports the swipe as handled.
        return selectPreviousVehicle();
    }

    @Override
    public boolean swipeUpAction() {
        // An up swipe enters the selected vehicle and is always reported as handled, even when
        // enterVehicle only shows the no-operations popup.
        enterVehicle();
        return true;
    }

    private void createEnterButton() {
        enterButton = new ImageView(mainActivity());

        // Size is in raw pixels, not dp, and the same 150 sets both the layout params and the
        // bottom-centred position. With mSW 1080 the button sits at x 465, with its bottom edge on
        // mSH.
        int size = 150;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        enterButton.setLayoutParams(params);

        Drawable d = getDrawable(R.drawable.main_garage_btn_enter);
        enterButton.setBackground(d);

        onLayout(enterButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - size) / 2;
                int y = mSH - size;

                enterButton.setX(x);
                enterButton.setY(y);
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterVehicle();
            }
        });

        contentView().addView(enterButton);
        // Added at zero scale, so the button stays invisible until an animation changes the scale;
        // its image alpha is zeroed as well.
        enterButton.setScaleX(0);
        enterButton.setScaleY(0);
        enterButton.setImageAlpha(0);
    }

    private void createPreviousButton() {
        previousVehicleButton = new ImageView(mainActivity());

        int size = 150;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        previousVehicleButton.setLayoutParams(params);

        Drawable d = getDrawable(R.drawable.main_garage_btn_arrow_l);
        previousVehicleButton.setBackground(d);

        onLayout(previousVehicleButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The left edge is 15dp from the screen side and the top edge is at half of mSH,
                // so the arrow sits just below the vertical middle.
                int x = dpToPx(15);
                int y = mSH / 2;

                previousVehicleButton.setX(x);
                previousVehicleButton.setY(y);
            }
        });

        previousVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPreviousVehicle();
            }
        });

        contentView().addView(previousVehicleButton);
        previousVehicleButton.setScaleX(0);
        previousVehicleButton.setScaleY(0);
        previousVehicleButton.setImageAlpha(0);
    }

    private void updatePreviousVisibility(int index) {
        // Any index of 0 or below hides the arrow. This covers both the first vehicle and the -1
        // used when there is nothing to step through.
        if (index <= 0) {
            previousVehicleButton.setVisibility(View.GONE);
        } else {
            previousVehicleButton.setVisibility(View.VISIBLE);
        }
    }

    private void createVehicleNameView() {
        vehicleNameView = new MMCTextView(mainActivity());
        vehicleNameView.setTypeface(null, Typeface.BOLD);
        vehicleNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        vehicleNameView.setTextColor(Color.BLACK);
        vehicleNameView.setAlpha(0f);

        // The label is filled at creation from AppData's selected vehicle; after that it changes
        // only through the next/previous handlers.
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        vehicleNameView.setText(selectedVehicle.nickName());

        mainActivity().getSectionContainer().addView(vehicleNameView);

        onLayout(vehicleNameView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                final int x = (mSW - vehicleNameView.getWidth()) / 2;
                float cellH = mSH * 0.2f;
                int extraY = 50;
                // Centres the label in a bottom band of height cellH (20% of mSH), then moves it
                // 50dp lower. For mSH 2000 and a height of 80, cellH is 400 and y = 2000 - 400 +
                // 160 = 1760 before the 50dp offset.
                final int y = (int) ((int) (mSH - cellH + (cellH - vehicleNameView.getHeight()) / 2.0f) + Utility.dpToPx(extraY));
                vehicleNameView.setX(x);
                vehicleNameView.setY(y);
            }
        });
    }

    private void createNextButton() {
        nextVehicleButton = new ImageView(mainActivity());

        int size = 150;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        nextVehicleButton.setLayoutParams(params);

        Drawable d = getDrawable(R.drawable.main_garage_btn_arrow_r);
        nextVehicleButton.setBackground(d);

        onLayout(nextVehicleButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Mirrors the previous arrow: the right edge sits 15dp from the screen side, so x
                // also subtracts the 150px width.
                int x = mSW - dpToPx(15) - size;
                int y = mSH / 2;

                nextVehicleButton.setX(x);
                nextVehicleButton.setY(y);
            }
        });

        nextVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNextVehicle();
            }
        });

        contentView().addView(nextVehicleButton);
        nextVehicleButton.setScaleX(0);
        nextVehicleButton.setScaleY(0);
        nextVehicleButton.setImageAlpha(0);
    }

    private Section buildTargetSection() {
        // Tab id 1111 always leads to RemoteOperationSection. Any other tab leads to
        // ClimateSection only when the activity has a climate property.
        int selectedTab = mainActivity().bottomBar.getSelectedTab().getId();

        if (selectedTab == 1111) {
            return new RemoteOperationSection(mainActivity());
        }

        ClimateProperty climateProperty = mainActivity().getClimateProperty();
        // With no climate property, the remote operation section is built instead of
        // ClimateSection.
        if (climateProperty == null) {
            return new RemoteOperationSection(mainActivity());
        }
        return new ClimateSection(mainActivity(), climateProperty);
    }

    private void updateNextVisibility(int index, int vehicleCount) {
        // A negative index hides the arrow whatever vehicleCount is, which is why callers can pass
        // -2 alongside -1.
        if (index < 0) {
            nextVehicleButton.setVisibility(View.GONE);
            return;
        }
        // With 3 vehicles the arrow is hidden at index 2, the last one, and shown at 0 and 1.
        if (index == vehicleCount - 1) {
            nextVehicleButton.setVisibility(View.GONE);
        } else {
            nextVehicleButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateArrowVisibility() {
        AtspService2 atspService2 = AtspService2.sharedInstance();
        UserAccount currentUser = atspService2.user();

        // With no user, or with fewer than two vehicles, both arrows are hidden through the -1
        // index, since there is nowhere to step.
        if (currentUser == null) {
            updatePreviousVisibility(-1);
            updateNextVisibility(-1, -2);
            return;
        }

        Vehicle[] vehicles = currentUser.getVehicles();
        if (vehicles == null || vehicles.length <= 1) {
            updatePreviousVisibility(-1);
            updateNextVisibility(-1, -2);
            return;
        }

        // The saved index from AppData drives both arrows, and this method runs again after each
        // change of selection.
        int selectedIndex = AppData.getInstance().findSelectedVehicleIndex(currentUser);
        updatePreviousVisibility(selectedIndex);
        updateNextVisibility(selectedIndex, vehicles.length);
    }

    private void pushVehicleVin(Vehicle selectedVehicle) {
        String vin = selectedVehicle.vin();

        // The activity receives the VIN in a map under the key "vin".
        final HashMap<String, Object> info = new HashMap<>();
        info.put("vin", vin);

        mainActivity().updateVehicleStatusColor(info);
    }

    private boolean selectNextVehicle() {
        AtspService2 atspService2 = AtspService2.sharedInstance();
        UserAccount currentUser = atspService2.user();

        if (currentUser == null) {
            DLog.logInfo("GARAGE_SECTION", "No valid user.");
            return false;
        }

        Vehicle[] vehicles = currentUser.getVehicles();
        if (vehicles == null || vehicles.length <= 0) {
            DLog.logInfo("GARAGE_SECTION", "No vehicles.");
            return false;
        }

        int selectedIndex = AppData.getInstance().findSelectedVehicleIndex(currentUser);

        // Already at the last vehicle, so nothing changes, but true still marks the swipe as
        // handled.
        if (selectedIndex >= vehicles.length - 1) {
            return true;
        }

        // Saves the new index first, then refreshes the arrows and reads the vehicle back from
        // AppData, so the label, vehicle view and VIN all follow the saved selection.
        AppData.getInstance().saveSelectedVehicle(currentUser, selectedIndex + 1);
        updateArrowVisibility();

        final Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();

        mainActivity().getVehicleView().setVehicle(selectedVehicle);
        mainActivity().getVehicleView().animateNext();
        pushVehicleVin(selectedVehicle);

        // The name swap runs in two 150ms steps. First the old name fades out while rising 50dp.
        // The end action then resets y to the creation position, sets the new name, re-centres the
        // label once its new width is known, and fades it in while rising 50dp from there.
        vehicleNameView.animate()
            .setDuration(150)
            .yBy(-Utility.dpToPx(50))
            .alpha(0.0f)
            .withLayer()
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    float cellH = mSH * 0.2f;
                    // Uses the same formula as createVehicleNameView, so the label returns to its
                    // base position before the new name fades in.
                    final int y = (int) ((int) (mSH - cellH + (cellH - vehicleNameView.getHeight()) / 2.0f) + Utility.dpToPx(50));
                    vehicleNameView.setY(y);
                    DLog.logDebug("GARAGE_SECTION", "vin = " + selectedVehicle.vin());
                    vehicleNameView.setText(selectedVehicle.nickName());
                    onLayout(vehicleNameView, new ILayoutHandler() {
                        @Override
                        public void onLayoutReady() {
                            int x = (mSW - vehicleNameView.getWidth()) / 2;
                            float cellH = mSH * 0.2f;
                            final int y = (int) ((int) (mSH - cellH + (cellH - vehicleNameView.getHeight()) / 2.0f) + Utility.dpToPx(50));
                            vehicleNameView.setX(x);
                            vehicleNameView.setY(y);
                        }
                    });
                    vehicleNameView.animate()
                        .setDuration(150)
                        .alpha(1.0f)
                        .yBy(-Utility.dpToPx(50))
                        .withLayer();
                }
            });
        return true;
    }

    private boolean selectPreviousVehicle() {
        AtspService2 atspService2 = AtspService2.sharedInstance();
        UserAccount currentUser = atspService2.user();

        int selectedIndex = AppData.getInstance().findSelectedVehicleIndex(currentUser);

        // An index of 0 or below means the first vehicle or no selection, so nothing changes and
        // the swipe still counts as handled.
        if (selectedIndex <= 0) {
            return true;
        }

        // Follows the same save-then-read order and two-step name swap as selectNextVehicle, but
        // plays the vehicle view's previous animation.
        AppData.getInstance().saveSelectedVehicle(currentUser, selectedIndex - 1);
        updateArrowVisibility();

        final Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();

        mainActivity().getVehicleView().setVehicle(selectedVehicle);
        mainActivity().getVehicleView().animatePrevious();
        pushVehicleVin(selectedVehicle);

        vehicleNameView.animate()
            .setDuration(150)
            .yBy(-Utility.dpToPx(50))
            .alpha(0.0f)
            .withLayer()
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    float cellH = mSH * 0.2f;
                    final int y = (int) ((int) (mSH - cellH + (cellH - vehicleNameView.getHeight()) / 2.0f) + Utility.dpToPx(50));
                    vehicleNameView.setY(y);
                    DLog.logDebug("GARAGE_SECTION", "vin = " + selectedVehicle.vin());
                    vehicleNameView.setText(selectedVehicle.nickName());
                    onLayout(vehicleNameView, new ILayoutHandler() {
                        @Override
                        public void onLayoutReady() {
                            int x = (mSW - vehicleNameView.getWidth()) / 2;
                            float cellH = mSH * 0.2f;
                            final int y = (int) ((int) (mSH - cellH + (cellH - vehicleNameView.getHeight()) / 2.0f) + Utility.dpToPx(50));
                            vehicleNameView.setX(x);
                            vehicleNameView.setY(y);
                        }
                    });
                    vehicleNameView.animate()
                        .setDuration(150)
                        .alpha(1.0f)
                        .yBy(-Utility.dpToPx(50))
                        .withLayer();
                }
            });

        return true;
    }

    private void enterVehicle() {
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();

        // A vehicle with no operation names cannot be entered. It gets a failure popup whose text
        // is passed through convertToMessageHelpByVehicleRegion.
        String[] ops = selectedVehicle.getOperationNames();
        if (ops.length > 0) {
            // The enter button is disabled once entering starts and enabled again on the popup
            // path.
            enterButton.setEnabled(false);
            // A section built as returning hands off to the activity: the bottom bar is rebuilt
            // and remote operation is opened directly, with no section change from here.
            if (returning) {
                mainActivity().setupBottomBar(false);
                mainActivity().openRemoteOperation();
                mainActivity().refreshVehicleFota();
            } else {
                pushVehicleVin(selectedVehicle);

                // resetSelectedTab must run before buildTargetSection, which reads the selected
                // tab id to choose the target.
                resetSelectedTab();

                changeSection(buildTargetSection());
            }

        } else {
            enterButton.setEnabled(true);
            String message = getString(R.string.noOperationProvidedMessage);
            message = convertToMessageHelpByVehicleRegion(message);
            showFailurePopup(mainActivity(), message, null);
        }
    }

    private void resetSelectedTab() {
        // Only tab 1111 is affected: the bar is rebuilt with false and the same tab is selected
        // again.
        int selectedTab = mainActivity().bottomBar.getSelectedTab().getId();

        if (selectedTab == 1111) {
            mainActivity().setupBottomBar(false);
            mainActivity().selectBottomTab(1111);
        }
    }

}
