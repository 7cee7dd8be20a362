/*
 * Shows the SOS terms as a PDF during registration and only lets the user continue to VIN
 * confirmation after scrolling through it. The constructor builds the title, PDF view and two
 * buttons transparent and disabled, and onAnimateAppear animates them in and fades out the
 * activity's header view if one exists. onWillAppear shows a progress indicator, registers
 * data-store listeners and reads the PDF URL from the data store. loadPdfFromUrl opens the stream
 * on a worker thread and hands it to the viewer on the UI thread, whose scroll callback enables
 * the continue button. Load failures lead to showFailure, which hides both buttons and shows a
 * popup whose dismissal returns to VIN instructions.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.model.UserAccount;
import com.github.barteksc.pdfviewer.PDFView;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.TermPolicyExtKt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.VinConfirmSection;
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import com.github.barteksc.pdfviewer.util.FitPolicy;

public class RegistrationSOSTermSection extends Section implements DataStore.IListener {
    private PDFView pdfView;
    private Button continueButton;
    private Button policyButton;
    private MMCTextView bodyText;
    private MMCTextView titleView;
    private View headerView;

    private String vin;
    /**
     * Package-private, like vinWayType, because PopupDismissCallback reads both to rebuild the VIN
     * instructions section after a failure.
     */
    UserAccount serviceInfo;
    VinInstructionsSection.VinWayType vinWayType;
    /**
     * Registration parameters passed unchanged to the next section, whichever button the user
     * taps.
     */
    private HashMap params;


    public RegistrationSOSTermSection(MainActivity2 mainActivity, String vin, UserAccount serviceInfo, VinInstructionsSection.VinWayType vinWayType, HashMap<String, String> params) {
        super(mainActivity);
        this.vin = vin;
        this.serviceInfo = serviceInfo;
        this.vinWayType = vinWayType;
        this.params = params;


        // Each add method attaches its view to contentView and stores it in a field. The animation
        // methods and load callbacks use those fields, so these calls must run before the section
        // appears.
        this.addTitleText();
        this.addPdfView();
        this.addContinueButton();
        this.addPolicyButton();

        // Looked up in the activity rather than in this section's content and may be null, which
        // onAnimateAppear checks before fading it out.
        headerView = mainActivity().findViewById(MainActivity2.generatedViewId);
    }

    /**
     * Builds the agree button that leads to VinConfirmSection. It starts gray, transparent, half
     * scale and disabled, and only the PDF scroll handler in loadPdfFromUrl turns it red and
     * enables it.
     */
    private void addContinueButton(){
        Button bt = new MMCButton(mainActivity());
        bt.setTypeface(null, android.graphics.Typeface.BOLD);
        bt.setText(getString(R.string.privacy_agree));
        bt.setTextColor(Color.GRAY);
        bt.setBackground(null);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        // The button is disabled as the next section is built, so it takes no
                        // further clicks.
                        bt.setEnabled(false);
                        return new VinConfirmSection(mainActivity(), vin, serviceInfo, vinWayType, params);
                    }
                });
            }
        });
        bt.setScaleX(0.5f);
        bt.setScaleY(0.5f);
        bt.setAlpha(0f);
        bt.setEnabled(false);

        this.contentView().addView(bt);
        this.onLayout(bt, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Pins the button to the right edge, 45dp above the bottom. For example, with mSW
                // 1080 and a 300px-wide button, x is 780.
                bt.setX(mSW - bt.getWidth());
                bt.setY(mSH - bt.getHeight() - dpToPx(45));
            }
        });

        this.continueButton = bt;
    }

    /**
     * Builds the privacy button on the left, which opens the policy section from
     * TermsPolicySectionProvider. Unlike the continue button, it becomes enabled as soon as its
     * appear animation ends.
     */
    private void addPolicyButton(){
        Button bt = new MMCButton(mainActivity());
        bt.setTypeface(null, android.graphics.Typeface.BOLD);
        bt.setText(getString(R.string.legal_privacy));
        bt.setTextColor(Color.argb(255, 255, 0, 0));
        bt.setBackground(null);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        bt.setEnabled(false);
                        // The stored value is used only if it is an ArrayMap. Any other type, or a
                        // missing key, leaves the URL empty, and the policy section is still
                        // created with that empty string.
                        Object value = dataStore().getValue("term_policy_marketing_url_register");
                        String policyUrl = "";
                        if (value instanceof ArrayMap) {
                            policyUrl =  TermPolicyExtKt.getPolicyRegisterUrl((ArrayMap) value);
                        }

                        return TermsPolicySectionProvider.createPolicySection(mainActivity(),vin,serviceInfo,vinWayType,params, policyUrl);

                    }
                });
            }
        });
        bt.setAlpha(0f);
        bt.setScaleX(0.5f);
        bt.setScaleY(0.5f);
        bt.setEnabled(false);

        this.contentView().addView(bt);
        this.onLayout(bt, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Uses the same vertical placement as the continue button, so both sit on one row,
                // with this one at the left edge.
                bt.setX(0);
                bt.setY(mSH - bt.getHeight() - dpToPx(45));
            }
        });

        this.policyButton = bt;
    }

    private void addPdfView(){
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML's layout attributes are not applied. Size and margin
        // are set in the layout handler once the view is inside contentView.
        PDFView pdf = (PDFView) inflater.inflate(R.layout.pdf_view, null);
        this.contentView().addView(pdf);
        this.onLayout(pdf, new ILayoutHandler(){

            @Override
            public void onLayoutReady() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pdf.getLayoutParams();
                // Sizes the viewer to the full width and to the screen height less 120dp and the
                // notch. For example, mSH 2000px at density 2 with a 20dp notch gives 2000 - 240 -
                // 40 = 1720px.
                params.topMargin = dpToPx(mMainItemMarginTop + 30);
                params.width = mSW;
                params.height = mSH - dpToPx(120) - dpToPx(mNotchHeight);
                pdf.setLayoutParams(params);
            }
        });

        this.pdfView = pdf;
    }

    private void addTitleText() {
        MMCTextView titleView = new MMCTextView(mainActivity());
        titleView.setText(getString(R.string.marketing_tile_settings_sos));
        titleView.setTextColor(Color.argb(255,0,0,0));
        titleView.setTextSize(16);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setAlpha(0f);

        this.contentView().addView(titleView);
        this.onLayout(titleView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred horizontally, then shifted 50dp left, and placed at the navigation top
                // margin.
                titleView.setX((mSW - titleView.getWidth()) / 2 - dpToPx(50));
                titleView.setY(dpToPx(mNavMarginTop));
            }
        });

        this.titleView = titleView;
    }

    /**
     * Hides both buttons so the only way forward is dismissing the popup, whose
     * PopupDismissCallback replaces this section with VinInstructionsSection. It touches views, so
     * it must run on the UI thread, which showLoadError ensures.
     */
    private void showFailure() {
        mainActivity().dismissProgress();
        continueButton.setVisibility(View.GONE);
        policyButton.setVisibility(View.GONE);
        showFailurePopup(mainActivity(), getString(R.string.error_text), new PopupDismissCallback(this));
    }

    private void loadPdfFromUrl(final String url){
        // Opening the URL stream is network I/O, so it runs on a new thread. Only the PDFView
        // configuration and load are posted back to the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    InputStream inputStream = new URL(url).openStream();
                    mainActivity().runOnUiThread(() -> pdfView.fromStream(inputStream)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(new ScrollHandle() {
                                // The other ScrollHandle methods do nothing, so no visible handle
                                // is drawn. The handle only serves to receive scroll positions
                                // through setScroll.
                                @Override
                                public void setPageNum(int i) {

                                }

                                @Override
                                public void destroyLayout() {

                                }

                                @Override
                                public void hide() {

                                }

                                @Override
                                public void setupLayout(PDFView pdfView) {

                                }

                                @Override
                                public boolean shown() {
                                    return false;
                                }

                                // Enables the continue button once the document is scrolled to the end.
                                @Override
                                public void setScroll(float v) {
                                    // The comparison is against exactly 1.0, so any position short
                                    // of the very end leaves the button disabled and gray.
                                    if (v == 1.0) {
                                        continueButton.setEnabled(true);
                                        continueButton.setTextColor(Color.argb(255, 255, 0, 0));
                                    }
                                }

                                @Override
                                public void hideDelayed() {

                                }

                                @Override
                                public void show() {

                                }
                            })
                            .enableAntialiasing(true)
                            .spacing(4)
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .pageSnap(true)
                            .load());
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an open failure, both this error path and the progress dismissal below
                    // run. showFailure also dismisses progress.
                    showLoadError();
                }
                // Runs whether or not the stream opened, so the loading indicator from
                // onWillAppear is cleared in both cases.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity().dismissProgress();
                    }
                });
            }
        });

        thread.start();
    }


    private void showLoadError() {
        // Posts to the UI thread because callers include the worker thread in loadPdfFromUrl and
        // data-store callbacks.
        mainActivity().runOnUiThread(() -> showFailure());
    }

    @Override
    public String getClassName() {
        return "RegistrationPolicySection";
    }

    // Section functions
    @Override
    public void onAnimateAppear() {
        this.slide(pdfView, SlideDir.U, 100,false,false, 500, 0);
        this.slide(titleView, SlideDir.R, 50,false,false, 500, 0);
        // Both buttons fade in from half scale to full size. At the end of its animation the
        // continue button is set disabled, while the policy button is enabled.
        continueButton.animate()
                .setDuration(500)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setEnabled(false);
                    }
                });
        policyButton.animate()
                .setDuration(500)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        policyButton.setEnabled(true);
                    }
                });

        // headerView is null when the activity has no view with that id.
        if (headerView != null) {
            headerView.animate()
                    .setDuration(500)
                    .alpha(0)
                    .withLayer();

        }
    }

    @Override
    public void onDidAppear() {
    }

    @Override
    public void onAnimateDisappear() {
        this.slide(titleView, SlideDir.R, 50, true, true, 500, 0);
        this.slide(pdfView, SlideDir.U, 50, true, true, 500, 50);
        this.slide(continueButton, SlideDir.R, 30, true, true, 500, 0);
        this.slide(policyButton, SlideDir.L, 30, true, true, 500, 0);
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
        // Listeners are registered before the URL check, so they are in place however the method
        // exits. onWillDisappear removes the same two keys.
        mainActivity().showProgress(getString(R.string.loading));
        dataStore().addListener("get_policy_response", this);
        dataStore().addListener("service_call_error", this);

        // Without the URL map there is nothing to load, so the failure popup is shown instead.
        if (!dataStore().contains("term_policy_marketing_url_register")) {
            showLoadError();
            return;
        }

        // Assumes the stored value is an ArrayMap of strings. If it has no sos_register_url entry,
        // a null URL is passed to loadPdfFromUrl.
        ArrayMap<String, String> value =  (ArrayMap<String, String>)dataStore().getValue("term_policy_marketing_url_register");
        String url = value.get("sos_register_url");
        loadPdfFromUrl(url);
    }

    @Override
    public void onWillDisappear() {
        dataStore().removeListener("get_policy_response", this);
        dataStore().removeListener("service_call_error", this);
    }

    // IListener override functions
    @Override
    public void onChanged(String event) {
        // Data-store events may arrive off the UI thread, so all view work here is posted with
        // runOnUiThread.
        switch (event) {
            case "get_policy_response":
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = (String) ((Map)dataStore().getValue("sos_register_data")).get("sos_register_data");

                        // Null or blank content counts as a failure: progress is dismissed and the
                        // failure popup is shown. Otherwise the HTML is rendered, with the mode
                        // flag required from Android N onward.
                        if (content != null && content.trim().length() != 0) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                bodyText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                bodyText.setText(Html.fromHtml(content));
                            }
                            mainActivity().dismissProgress();
                        } else {

                            mainActivity().dismissProgress();
                            showLoadError();
                        }
                    }
                });
                break;

            case "service_call_error":
                // Progress is dismissed directly, before the failure popup is posted to the UI
                // thread.
                mainActivity().dismissProgress();
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError();
                    }
                });
                break;

            default:
                // Any other event only clears the loading indicator.
                mainActivity().dismissProgress();
                break;

        }
    }
}
