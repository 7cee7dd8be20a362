/*
 * A registration screen that fetches marketing-consent text, shows it in a scrolling view and
 * records whether the user agrees. The constructor builds the title, scroll view and two buttons,
 * all starting at zero alpha. onWillAppear shows a progress indicator, subscribes to two
 * data-store events and requests the text from a URL found in the data store. onChanged then
 * either fills in the text or shows a failure popup that sends the user back to the start section.
 * Either button writes the choice into the shared registration map and moves on to the section
 * picked by nextSection.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.Map;

public class MarketingConsentSection extends Section implements DataStore.IListener
{
    private MMCTextView titleView;
    private ScrollView scrollView;
    private Button acceptButton;
    private Button declineButton;
    private MMCTextView consentText;
    /**
     * Shared with the following sections: the same map is handed to whichever section nextSection
     * builds, so entries written here travel on with it.
     */
    private Map registrationData;

    public MarketingConsentSection(MainActivity2 mainActivity, Map<String, String> registrationData)
    {
        super(mainActivity);
        this.registrationData = registrationData;

        // Each helper stores its view in a field, and the animation methods read those fields
        // later.
        addTitleView();
        addScrollView();
        addAcceptButton();
        addDeclineButton();
    }

    @Override
    public String getClassName()
    {
        return "MarketingConsentSection";
    }

    @Override
    public void onWillAppear()
    {
        // The progress indicator stays up until a response, an error or the failure path dismisses
        // it.
        mainActivity().showProgress(getString(R.string.loading));
        // The listeners are registered before the request is made, so the request's notification
        // reaches onChanged.
        dataStore().addListener("get_marketing_consent_response", this);
        dataStore().addListener("service_call_error", this);

        // Without a stored URL entry no request is made, and the screen goes straight to the
        // failure popup.
        if (dataStore().contains("term_policy_marketing_url_register")) {
            // The stored value is cast to ArrayMap, so it must have been stored as one.
            Map<String, String> data = (ArrayMap<String, String>) dataStore().getValue("term_policy_marketing_url_register");
            AppActions.getMarketingConsent(data.get("marketing_consent_register_url"));
        } else {
            showRegistrationFailure();
        }
    }

    @Override
    public void onWillDisappear()
    {
        // Unsubscribing here stops onChanged from acting on the screen after it has left.
        dataStore().removeListener("get_marketing_consent_response", this);
        dataStore().removeListener("service_call_error", this);
    }

    @Override
    public void onDidAppear()
    {

    }

    @Override
    public void onDidDisappear()
    {

    }

    @Override
    public void onAnimateAppear()
    {
        slide(scrollView, SlideDir.U, 100, false, false, 500, 0);
        slide(titleView, SlideDir.R, 50, false, false, 500, 0);

        // The buttons start at alpha 0 and half scale, so this fades them in and grows them to
        // full size over 500 ms.
        acceptButton.animate().setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
        declineButton.animate().setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
    }

    @Override
    public void onAnimateDisappear()
    {
        slide(titleView, SlideDir.R, 50, true, true, 500, 0);
        slide(scrollView, SlideDir.U, 50, true, true, 500, 50);

        slide(acceptButton, SlideDir.R, 30, true, true, 500, 0);
        slide(declineButton, SlideDir.L, 30, true, true, 500, 0);
    }

    private void addTitleView()
    {
        final MMCTextView title = new MMCTextView(mainActivity());
        title.setText(getString(R.string.marketing_consent));
        title.setTextColor(Color.argb(255, 0, 0, 0));
        title.setTextSize(16);
        title.setTypeface(null, Typeface.BOLD);
        title.setAlpha(0);
        contentView().addView(title);
        // Positioning waits for layout because the title's measured width is needed. For example,
        // with mSW 1080 and a width of 400, x is 340 minus 50 dp.
        onLayout(title, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                title.setX((mSW - title.getWidth()) / 2 - dpToPx(50));
                title.setY(dpToPx(mNavMarginTop));
            }
        });
        titleView = title;
    }

    private void addScrollView()
    {
        final ScrollView scroll = new ScrollView(mainActivity());
        scroll.setAlpha(0);
        scroll.setVerticalFadingEdgeEnabled(true);
        scroll.setFadingEdgeLength(dpToPx(100));

        MMCTextView text = new MMCTextView(mainActivity());
        text.setTypeface(null, Typeface.BOLD);
        // The text view sits inside the ScrollView, which supplies the fading edges set above.
        text.setMovementMethod(new ScrollingMovementMethod());
        text.setVerticalScrollBarEnabled(true);
        consentText = text;

        scroll.addView(text);
        contentView().addView(scroll);
        onLayout(scroll, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // The cast assumes the content view lays its children out with RelativeLayout
                // parameters. With a 20 dp left margin and a width of mSW minus 40 dp, the view
                // leaves 20 dp on each side. Its height subtracts 120 dp and the notch height from
                // the screen height.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                params.topMargin = dpToPx(mMainItemMarginTop + 30);
                params.width = mSW - dpToPx(40);
                params.height = mSH - dpToPx(120) - dpToPx(mNotchHeight);
                params.leftMargin = dpToPx(20);

                scroll.setLayoutParams(params);
            }
        });
        scrollView = scroll;
    }

    private void addAcceptButton()
    {
        final Button button = new MMCButton(mainActivity());
        button.setTypeface(null, Typeface.BOLD);
        button.setText(getString(R.string.agree));
        button.setTextColor(Color.argb(255, 255, 0, 0));
        button.setBackground(mainActivity().getDrawableCompat(R.drawable.video_ctrl_forward_bkg));
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The generator runs when the section changes: it disables the button, records the
                // choice and builds the next section.
                changeSection(new IGenerator()
                {
                    @Override
                    public Section generate()
                    {
                        button.setEnabled(false);
                        // The flag is stored as the string "true" or "false". A later choice
                        // overwrites it, and the same map is passed on to the next section.
                        registrationData.put("receive_marketing_information", String.valueOf(true));
                        return nextSection();
                    }
                });
            }
        });
        // Half scale and zero alpha are the starting state that onAnimateAppear animates from.
        button.setScaleX(0.5f);
        button.setScaleY(0.5f);
        button.setAlpha(0);
        button.setX(mSW - dpToPx(200));
        button.setX(mSH - dpToPx(30));
        button.setBackground(null);

        contentView().addView(button);
        onLayout(button, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Once measured, the button is pinned to the right edge, 45 dp above the bottom.
                // For example, with mSW 1080 and a width of 300, x is 780.
                button.setX(mSW - button.getWidth());
                button.setY(mSH - button.getHeight() - dpToPx(45));
            }
        });
        acceptButton = button;
    }

    private void addDeclineButton()
    {
        final Button button = new MMCButton(mainActivity());
        button.setTypeface(null, Typeface.BOLD);
        button.setText(getString(R.string.decline));
        button.setTextColor(Color.argb(255, 255, 0, 0));
        button.setBackground(null);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                changeSection(new IGenerator()
                {
                    @Override
                    public Section generate()
                    {
                        button.setEnabled(false);
                        registrationData.put("receive_marketing_information", String.valueOf(false));
                        return nextSection();
                    }
                });
            }
        });
        button.setAlpha(0);
        button.setScaleX(0.5f);
        button.setScaleY(0.5f);

        contentView().addView(button);
        onLayout(button, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Mirrors the accept button: pinned to the left edge at the same height.
                button.setX(0);
                button.setY(mSH - button.getHeight() - dpToPx(45));
            }
        });
        declineButton = button;
    }

    @Override
    public void onChanged(String name)
    {
        switch (name) {
            case "get_marketing_consent_response":
                // The view updates are posted to the UI thread, whatever thread delivers the
                // notification.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The response is read back from the data store under
                        // "marketing_consent_register_data", then from the nested map with the
                        // same key.
                        Map data = (Map) AppData.getInstance().getDataStore().getValue("marketing_consent_register_data");
                        // The document's text is its "body".
                        Map document = (Map) data.get("marketing_consent_register_data");
                        String message = document == null ? null : (String) document.get("body");
                        // A missing, empty or whitespace-only body counts as failure, in the same
                        // way as a service error.
                        if (message == null || message.trim().length() == 0) {
                            mainActivity().dismissProgress();
                            showRegistrationFailure();
                        } else {
                            // API 24 and later take the two-argument fromHtml with legacy mode;
                            // older versions use the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                consentText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                consentText.setText(Html.fromHtml(message));
                            }
                            mainActivity().dismissProgress();
                        }
                    }
                });
                break;

            case "service_call_error":
                // showRegistrationFailure dismisses the progress indicator again, so it is
                // dismissed twice on this path.
                mainActivity().dismissProgress();
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        showRegistrationFailure();
                    }
                });
                break;

            default:
                // Any other event name only clears the progress indicator.
                mainActivity().dismissProgress();
        }
    }

    /** Data-sharing consent comes next where the app configuration asks for it. */
    private Section nextSection()
    {
        // Boolean.parseBoolean yields true only for "true", ignoring case. A missing or null
        // preference, or any other text, leads to AccountSetupSection, which receives null as its
        // third argument.
        if (Boolean.parseBoolean(AppData.getInstance().getStringPref(mainActivity(), "dataSharingConsentEnabled"))) {
            return new DataSharingConsentSection(mainActivity(), registrationData);
        }
        return new AccountSetupSection(mainActivity(), registrationData, null);
    }

    private void showRegistrationFailure()
    {
        // Hiding both buttons means no choice can be recorded. Dismissing the popup replaces this
        // screen with LetsGetStartSection, and the registration map is not passed to it.
        mainActivity().dismissProgress();

        acceptButton.setVisibility(View.GONE);
        declineButton.setVisibility(View.GONE);
        showFailurePopup(mainActivity(), getString(R.string.registration_failure), new IPopupCallback()
        {
            @Override
            public void onPopupDismissed()
            {
                changeSection(new LetsGetStartSection(mainActivity()));
            }
        });
    }
}
