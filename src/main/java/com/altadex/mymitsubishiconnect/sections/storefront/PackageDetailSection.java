/*
 * Shows one storefront package read-only, with the select button and radio button hidden. It fills
 * title, subtitle, country-formatted footnote, price and an optional days-left line, and sets the
 * image from a cached bitmap or a URL download. A screen analytics event is sent on construction.
 * Back builds a new PackageListSection from the same vehicle, packages and add-ons and reselects
 * this package, so the list is restored as it was.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.DownloadAndSetImageFromURLTask;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageDetailSection extends Section {
    private View detailView;
    private PackageListSection.PackageItem selectedPackage;
    /**
     * The packages and add-ons are not shown here. They are kept only to rebuild the list section
     * when going back.
     */
    private ArrayList<ServicePackage> packages;
    private ArrayList<CreditCard> addOns;
    private Vehicle vehicle;

    public PackageDetailSection(MainActivity2 mainActivity,
                                Vehicle vehicle,
                                ArrayList<ServicePackage> packages,
                                ArrayList<CreditCard> addOns,
                                PackageListSection.PackageItem selectedPackage) {
        super(mainActivity);
        this.vehicle = vehicle;
        this.packages = packages;
        this.addOns = addOns;
        this.selectedPackage = selectedPackage;
        createNavigationBack();
        createNavigationTitle(50);
        setupViews();

        HashMap<String, String> analyticsData = new HashMap<String, String>();
        analyticsData.put("PackageList", "view");
        sendScreenEventAnalytics("Storefront", analyticsData);
    }

    private void setupViews() {
        detailView = View.inflate(mainActivity(), R.layout.sd_package_detail, null);
        Button select_package_btn = detailView.findViewById(R.id.select_package_btn);
        // The detail layout includes selection controls, which are hidden because this screen only
        // displays the package.
        select_package_btn.setVisibility(View.GONE);

        RadioButton select_package_rb = detailView.findViewById(R.id.select_package_rb);
        select_package_rb.setVisibility(View.GONE);

        ((MainActivity2) mainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {


                    // With no URL, no image is set at all, even if a bitmap is already cached on
                    // the package.
                    if (selectedPackage.getImageUrl() == null || selectedPackage.getImageUrl().isEmpty())
                        return;

                    ImageView iv = detailView.findViewById(R.id.package_image);
                    // A cached bitmap is used directly. Otherwise an async task downloads the URL
                    // into the ImageView.
                    if (selectedPackage.getImage() != null && iv != null ) {
                        iv.setImageBitmap(selectedPackage.getImage());
                    } else {
                        DownloadAndSetImageFromURLTask downloadAndSetImageFromURL = new DownloadAndSetImageFromURLTask(iv);
                        downloadAndSetImageFromURL.execute(selectedPackage.getImageUrl());
                    }

                } catch (Exception ex) {
                    // Image errors are printed and swallowed, so the rest of the detail still
                    // shows.
                    ex.printStackTrace();
                }
            }
        });
        ScrollView scrollView = detailView.findViewById(R.id.package_scroll);


        onLayout(scrollView, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                // The scroll area's height is set only once layout params exist. For example, with
                // mNotchHeight 0 it gets the screen height minus 310dp, leaving room for the
                // content around it.
                params.height = mSH - dpToPx(310 + mNotchHeight);
                scrollView.setLayoutParams(params);
            }
        });
        // set title
        MMCTextView title = detailView.findViewById(R.id.package_title);
        title.setText(selectedPackage.getTitle());

        // set subTitle
        MMCTextView subtitle = detailView.findViewById(R.id.package_subtitle);
        subtitle.setText(selectedPackage.getSubtitle());
        // Lets a long subtitle scroll inside its own text view.
        subtitle.setMovementMethod(new ScrollingMovementMethod());

        // set footnote
        String footnote = RegionAndCountry.CountryEnum.fromLanguageCode(LanguageComponentProvider.INSTANCE.getComponent().getLanguage().getLanguageCode()).getCountryConfig().formatPrice(selectedPackage.getFootnote());

        MMCTextView footnoteTv = detailView.findViewById(R.id.package_footnote);
        footnoteTv.setText(footnote);

        // set price
        MMCTextView priceTv = detailView.findViewById(R.id.package_price);
        priceTv.setText(selectedPackage.getPriceText());


        // set days
        MMCTextView daysTv = detailView.findViewById(R.id.package_days_left);
        if (selectedPackage.hasDays()) {
            // Uses the plural or singular string, then replaces ${day} with the count. For
            // example, 30 days left gives the days_left text with 30 inserted.
            String daysStr = selectedPackage.hasMultipleDays() ? getString(R.string.days_left) : getString(R.string.day_left);
            daysStr = daysStr.replace("${day}", selectedPackage.getDaysLeft()+"");
            daysTv.setText(daysStr);
            daysTv.setVisibility(View.VISIBLE);
        } else {
            daysTv.setVisibility(View.GONE);
        }


        // Starts transparent and is placed below the navigation area, then revealed by
        // onAnimateAppear.
        detailView.setAlpha(0);
        contentView().addView(detailView);
        detailView.setY(dpToPx(mMainItemMarginTop));
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear. On click it is disabled again, so one tap builds only one
        // list section.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);

                PackageListSection packageListSection = new PackageListSection(mainActivity(), vehicle, packages, addOns);
                packageListSection.setSelectedPackage(selectedPackage);
                changeSection(packageListSection);
            }
        });
    }

    @Override
    protected void createNavigationTitle(int yAdjust) {
        super.createNavigationTitle(yAdjust);

        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNavTitle.setText(getString(R.string.feature_package));
    }

    @Override
    public String getClassName() {
        return "PackageDetailSection";
    }

    @Override
    public void onWillAppear() {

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
    public void onAnimateAppear() {
        int dur = 500;
        int dly = 0;

        animate(mBtnNavBack, 0, dur, 1, 1, 1, false);
        slide(mNavTitle, SlideDir.U, 50, false, false, dur, dly);
        slide(detailView, SlideDir.U, 50, false, false, dur, dly);
    }

    @Override
    public void onAnimateDisappear() {
        int dur = 500;
        int dly = 0;

        animate(mBtnNavBack, 0, dur, 0.5f, 0.5f, 0, true);
        slide(mNavTitle, SlideDir.U, 50, true, true, dur, dly);
        slide(detailView, SlideDir.U, 50, true, true, dur, dly);
    }

}
