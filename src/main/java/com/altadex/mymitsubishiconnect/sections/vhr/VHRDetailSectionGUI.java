/*
 * Builds a scrolling detail screen of vehicle health properties grouped under headers, with each
 * group laid out as rows of two square tiles. The constructor stores the lists and data builder,
 * then creates the title, right navigation button, content layout, scroll view and content in a
 * fixed order. Every add method reads and advances the shared contentY offset, which positions
 * each view once it is laid out. Tapping a tile opens a PropertyDetailDialog, gated by the
 * isAppeared lifecycle flag and a 500 ms canOpenDialog debounce. The lifecycle callbacks animate
 * the title, button and scroll view in and out.
 */
package com.altadex.mymitsubishiconnect.sections.vhr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public abstract class VHRDetailSectionGUI extends Section implements PropertyDetailDialog.PropertyDialogInterface {

    /**
     * addPropertyRows picks a value colour from the ordinal: Overview is 0, Status is 1 and
     * Warning is 2, so reordering these constants changes the colours.
     */
    enum VHRGroup {
        Overview,
        Status,
        Warning;
    }

    protected MMCTextView titleView;
    protected LinearLayout contentLayout;
    protected ScrollView scrollView;
    protected VHRDataBuilder dataBuilder = null;
    /**
     * Running vertical offset in pixels for the next view added to contentLayout; headers, rows
     * and the footer each advance it.
     */
    protected int contentY = 0;
    /**
     * Set in onDidAppear and cleared in onWillDisappear; property dialogs open only while it is
     * true.
     */
    protected boolean isAppeared = false;
    /**
     * Debounce flag, cleared when a dialog opens and restored 500 ms later by
     * reenableDialogRunnable.
     */
    protected boolean canOpenDialog = true;
    /**
     * Raw lists; addPropertyRows casts each element to VehicleHealthProperty.
     */
    protected ArrayList overviewProperties;
    protected ArrayList warningProperties;
    protected ArrayList statusProperties;
    /**
     * The no-argument Handler posts to the looper of the thread that constructs this section.
     */
    protected Handler handler = new Handler();
    protected Runnable reenableDialogRunnable = new Runnable() {
        @Override
        public void run() {
            canOpenDialog = true;
        }
    };
    /**
     * True from the moment a dialog is shown until its dismiss callback runs; canDismiss returns
     * it.
     */
    public boolean isDialogShowing = false;

    public VHRDetailSectionGUI(MainActivity2 mainActivity, ArrayList<VehicleHealthProperty> overviewProperties, ArrayList<VehicleHealthProperty> warningProperties, ArrayList<VehicleHealthProperty> statusProperties, VHRDataBuilder dataBuilder) {
        super(mainActivity);
        this.overviewProperties = overviewProperties;
        this.warningProperties = warningProperties;
        this.statusProperties = statusProperties;
        this.dataBuilder = dataBuilder;

        // Order matters: the navigation button must exist before the scroll view's layout handler
        // reads its position, and contentLayout must exist before the scroll view wraps it and
        // buildContent fills it.
        createTitle();
        createNavigationBarRight();
        createLayout();
        createScrollView();
        buildContent();
    }

    /**
     * With no data builder the value is an empty string. Otherwise the builder's display value is
     * used, and for the intTemp key under the es_ES language every dot becomes a comma, so "21.5"
     * shows as "21,5".
     */
    private String getFormattedValue(VehicleHealthProperty property) {
        String result = dataBuilder != null ? dataBuilder.getDisplayValue(property, false, true) : "";
        // Spanish locale shows the interior temperature with a decimal comma
        if (result != null && "es_ES".equals(Utility.getPreferredLanguage(mainActivity(), "")) && "intTemp".equals(property.getKey())) {
            return result.replace(".", ",");
        } else {
            return result;
        }
    }

    /**
     * Ignores taps before the section has appeared, after it starts to disappear, and within 500
     * ms of the previous dialog opening.
     */
    private void showPropertyDialog(VehicleHealthProperty property) {
        if (!isAppeared) return;
        if (!canOpenDialog) return;
        canOpenDialog = false;
        isDialogShowing = true;
        boolean isUK = AppData.getInstance().isUk(mainActivity());
        // With no data builder the icon, title and message are all passed as null.
        Drawable icon = dataBuilder != null ? getDrawable(dataBuilder.getIconResId(property)) : null;
        String title = dataBuilder != null ? dataBuilder.getTitle(property) : null;
        String message = dataBuilder != null ? dataBuilder.getLabel(property, isUK) : null;
        // The dismiss callback clears isDialogShowing and hides the system UI again, since showing
        // the dialog may have brought it back.
        PropertyDetailDialog.newInstance(icon, title, "", message, false, -1, property, dataBuilder, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                isDialogShowing = false;
                mainActivity().hideSystemUi();
                return null;
            }
        }).showDialog(mainActivity().getSupportFragmentManager());
        // Reopening is blocked only for 500 ms, not for the dialog's whole lifetime.
        this.handler.postDelayed(reenableDialogRunnable, 500);
    }

    private void createLayout() {
        contentLayout = new LinearLayout(mainActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void createScrollView() {
        scrollView = new ScrollView(mainActivity());
        scrollView.addView(contentLayout);
        scrollView.setVerticalFadingEdgeEnabled(false);
        // The scroll view starts fully transparent and is revealed by the appear animation.
        scrollView.setAlpha(0.0f);
        contentView().addView(scrollView);
        onLayout(scrollView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Places the scroll view 46 dp below the bottom of the right navigation button and
                // gives it the rest of the screen height. For example, if the button is at y 100
                // with height 60 and dpToPx(46) gives 138, the scroll view sits at y 298 with
                // height mSH - 298.
                int scrollViewY = (int) (mBtnNavRight.getY() + mBtnNavRight.getHeight() + dpToPx(46));
                RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSH - scrollViewY);
                positionParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                scrollView.setLayoutParams(positionParams);
                scrollView.setY(scrollViewY);
            }
        });
    }

    /**
     * Adds an empty 80 dp text view after the last group so the final row can scroll clear of the
     * bottom edge.
     */
    private void addFooterSpacer() {
        final MMCTextView footerView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(80));
        params.addRule(RelativeLayout.ALIGN_LEFT);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(params);
        // Copied into a final local so the callback uses the offset from when this view was added,
        // not a later value of contentY.
        final int adjustedContentY = contentY;
        onLayout(footerView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                footerView.setY(adjustedContentY + dpToPx(10));
            }
        });
        contentLayout.addView(footerView);
        contentY += dpToPx(62);
    }

    /**
     * Each pass of the outer loop builds one horizontal row holding up to two tiles. Five
     * properties give rows of 2, 2 and 1, and an empty list adds nothing. Each row advances
     * contentY by mSW2 minus 4 dp.
     */
    private void addPropertyRows(ArrayList properties, VHRGroup group) {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int index = 0;
        while (index < properties.size()) {
            LinearLayout rowLayout = new LinearLayout(mainActivity());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // two property tiles per row
            for (int i = 1; i <= 2; ++i) {
                if (index < properties.size()) {
                    View view = inflater.inflate(R.layout.item_vhr_property, null);
                    MMCTextView labelTextView = (MMCTextView) view.findViewById(R.id.ivw_prp_txtLMH2);
                    MMCTextView valueTextView = (MMCTextView) view.findViewById(R.id.ivw_prp_txtRMH2);
                    ImageView iconImageView = (ImageView) view.findViewById(R.id.ivw_prp_imgM2);
                    final VehicleHealthProperty property = (VehicleHealthProperty) properties.get(index);
                    // Square tile with side mSW2 minus 6 dp and a 2 dp right margin.
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(mSW2 - dpToPx(6), mSW2 - dpToPx(6));
                    params.setMargins(dpToPx(0), dpToPx(0), dpToPx(2), dpToPx(0));
                    view.setLayoutParams(params);
                    labelTextView.setText(dataBuilder != null ? dataBuilder.getTitle(property) : "");
                    valueTextView.setText(getFormattedValue(property));

                    // This local shadows the field with the same value.
                    VHRDataBuilder dataBuilder = this.dataBuilder;
                    iconImageView.setImageDrawable(getDrawable(dataBuilder != null ? dataBuilder.getIconResId(property) : 0));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPropertyDialog(property);
                        }
                    });

                    // Status values are gray and Warning values red. Overview values are red when
                    // the property is a warning, gray for the servcRemWarn key (case-insensitive)
                    // and blue otherwise.
                    int ordinal = group.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                valueTextView.setTextColor(Color.RED);
                            }
                        } else {
                            valueTextView.setTextColor(Color.GRAY);
                        }
                    } else if (property.isWarning()) {
                        valueTextView.setTextColor(Color.RED);
                    } else if (property.getKey().equalsIgnoreCase("servcRemWarn")) {
                        valueTextView.setTextColor(Color.GRAY);
                    } else {
                        valueTextView.setTextColor(Color.rgb(78, 146, 230));
                    }
                    // The index advances only when a tile is added, so the second slot is skipped
                    // once the list runs out.
                    ++index;
                    rowLayout.addView(view);
                }
            }
            final int adjustedContentY = contentY;
            onLayout(rowLayout, new ILayoutHandler() {
                @Override
                public void onLayoutReady() {
                    rowLayout.setY(adjustedContentY);
                }
            });
            contentLayout.addView(rowLayout);
            // The advance is 2 dp more than the tile height, which leaves a 2 dp gap between rows.
            contentY += mSW2 - dpToPx(4);
        }
    }

    /**
     * A 42 dp bold header on a light gray band, placed 10 dp below contentY. Advancing by 62 dp
     * leaves 10 dp above and 10 dp below it.
     */
    private void addSectionHeader(String text, VHRGroup group) {
        MMCTextView headerView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(42));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(params);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        headerView.setTypeface(null, Typeface.BOLD);
        headerView.setText(text);
        headerView.setTextColor(Color.BLACK);
        headerView.setBackgroundColor(Color.LTGRAY);
        final int adjustedContentY = contentY + dpToPx(10);
        onLayout(headerView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                headerView.setY(adjustedContentY);
            }
        });
        contentLayout.addView(headerView);
        contentY += dpToPx(62);
    }

    /**
     * The Overview and Status headers are always added, even for empty lists. The Warning group
     * appears between them only when it has entries, and the footer spacer comes last.
     */
    private void buildContent() {
        String overviewTitle = getString(R.string.vhr_detail_overview);
        VHRGroup overviewGroup = VHRGroup.Overview;
        addSectionHeader(overviewTitle, overviewGroup);
        addPropertyRows(overviewProperties, overviewGroup);
        if (!warningProperties.isEmpty()) {
            String warningTitle = getString(R.string.vhr_detail_warnings);
            VHRGroup warningGroup = VHRGroup.Warning;
            addSectionHeader(warningTitle, warningGroup);
            addPropertyRows(warningProperties, warningGroup);
        }
        String statusTitle = getString(R.string.vhr_detail_status);
        VHRGroup statusGroup = VHRGroup.Status;
        addSectionHeader(statusTitle, statusGroup);
        addPropertyRows(statusProperties, statusGroup);
        addFooterSpacer();
    }

    /**
     * The title starts at scale zero and grows in onAnimateAppear.
     */
    private void createTitle() {
        final MMCTextView title = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(layoutParams);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setTextColor(Color.BLACK);
        title.setText(getString(R.string.title_vehicle_health));
        title.setMaxLines(1);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setScaleX(0.0F);
        title.setScaleY(0.0F);
        contentView().addView(title);
        titleView = title;

        onLayout(title, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centres horizontally by hand: with mSW 1080 and a title 400 wide, x is 340. Y is
                // aligned with the notifications button.
                int fixedX = (mSW - title.getWidth()) / 2;
                titleView.setX(fixedX);
                titleView.setY(mainActivity().getNotificationsButton().getY());
            }
        });
    }

    @Override
    protected void createNavigationBarRight() {
        // The super call creates mBtnNavRight, so the listener can only be attached after it.
        super.createNavigationBarRight();
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownAction();
            }
        });
    }

    /**
     * Subclasses decide what the right navigation button does.
     */
    protected abstract void handleDownAction();

    @Override
    public void onAnimateAppear() {
        // Slides the scroll view up and brings the button and title to full size.
        // onAnimateDisappear calls the same helpers with the flags flipped and the targets set to
        // zero.
        slide(scrollView, SlideDir.U, 50, false, false, 500, 0);
        animate(mBtnNavRight, 0, 500, 1.0f, 1.0f, 1, false);
        animate(titleView, 0, 500, 1.0f, 1.0f, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        slide(scrollView, SlideDir.U, 50, true, true, 500, 0);
        animate(mBtnNavRight, 0, 500, 0.0f, 0.0f, 0, true);
        animate(titleView, 0, 500, 0.0f, 0.0f, 0, true);
    }

    @Override
    public void onDidAppear() {
        isAppeared = true;
    }

    @Override
    public void onWillAppear() {
        // Hides the vehicle view, navigation buttons and system UI, and turns on the background
        // touch view, which onWillDisappear turns off again.
        mainActivity().getVehicleView().hide();
        mainActivity().hideNavigationButtons();
        mainActivity().hideSystemUi();
        enableBackgroundTouchView(true);
    }

    @Override
    public void onWillDisappear() {
        // Cleared as soon as disappearing starts, so taps during the exit animation open no
        // dialog.
        isAppeared = false;
        enableBackgroundTouchView(false);
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public boolean canDismiss() {
        // Reports true only while a property dialog is open.
        return isDialogShowing;
    }
}
