/*
 * Builds a developer settings screen as a Section, with a version label, an environment list, an
 * SRI toggle, dev-mode and language-debug switches, and a back button that returns to
 * LoginSection. Choosing an environment stores it through AppData, then shows progress while
 * support URLs are downloaded again and app configurations are fetched. The custom entry instead
 * opens a dialog whose values become a CustomEnv that is saved and reloaded the same way. The two
 * switches restore their checked state from stored preferences, and all three toggles write back
 * on every change. Most views start at alpha 0 and appear through onAnimateAppear, while the back
 * button is enabled only in onDidAppear.
 */
package com.altadex.mymitsubishiconnect.sections.getstarted;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.CustomEnv;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each entry's index in environments equals its row in envList, so click positions and restored
 * checks index this array directly.
 */
public class DevSection extends Section {

    // The last entry opens the custom environment dialog instead of selecting an environment
    private static final String[] environments = {"prod", "eu-prod", "asean-prod", "staging", "eu-staging", "asean-staging",
            "gcp_pace", "dev", "env_custom"};

    private TextView versionLabel;
    private Button backButton;
    private Button sriButton;
    private ListView envList;
    private SwitchCompat devModeSwitch;
    private SwitchCompat languageDebugSwitch;

    private final LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
    protected AppData appData = AppData.getInstance();
    /**
     * Set only by the custom dialog's OK button and read by promptCustomEnv's onCancel, which
     * saves it and reloads.
     */
    private CustomEnv customEnv;

    /**
     * initDevModeSwitch must run before initLanguageDebugSwitch, which reads devModeSwitch while
     * building its layout rules; the deferred layout handlers read backButton and sriButton, which
     * are assigned inside these calls.
     */
    public DevSection(MainActivity2 activity) {
        super(activity);

        initVersionLabel();
        initBackButton();
        initEnvList();
        initSriButton();
        initDevModeSwitch();
        initLanguageDebugSwitch();
    }

    private void initBackButton()
    {
        Button btn = this.createRedButton("BACK");
        contentView().addView(btn);
        // Stays disabled until onDidAppear, so it can't be tapped while the screen is still
        // animating in.
        btn.setEnabled(false);
        onLayout(btn, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {

                // Puts the button's bottom edge 20dp above mSH; the height is known only after
                // layout, which is why this runs in the layout handler.
                int y = (int) (mSH - btn.getHeight() - Utility.dpToPx(20));
                btn.setY(y);

            }
        });

        backButton = btn;

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Disabled first so a second tap during the transition can't start another section
                // change; changeLocale repeats this same teardown.
                backButton.setEnabled(false);
                mainActivity().hideNavigationButtons();
                mainActivity().hideSystemUi();
                mainActivity().getVehicleView().reset();
                changeSection(new LoginSection(mainActivity()));
            }
        });
    }

    private void initDevModeSwitch() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int l = dpToPx(5);
        int r = dpToPx(5);

        lp.setMargins(l, 0, r, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Create the SwitchCompat
        SwitchCompat switchCompat = new SwitchCompat(mainActivity());
        devModeSwitch = switchCompat;
        switchCompat.setText("DEV MODE");
        switchCompat.setTextColor(Color.RED);
        switchCompat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Style the thumb
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] { android.R.attr.state_checked },  // enabled & checked
                new int[] {}                                  // enabled & unchecked
        };

        int[] colors = new int[] {
                Color.DKGRAY,  // disabled
                Color.RED,     // checked
                Color.LTGRAY   // unchecked
        };

        // States are matched in order, so the empty catch-all set must stay last or it would hide
        // the disabled and checked colours.
        ColorStateList thumbState = new ColorStateList(states, colors);
        switchCompat.setThumbTintList(thumbState);

        // Apply layout params
        switchCompat.setLayoutParams(lp);

        //initial state
        switchCompat.setChecked(appData.getBooleanPref(mainActivity(), "key_dev_mode"));
        //set flag
        AtspService2.enableDevMode(switchCompat.isChecked());

        // Listen for state changes
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The service flag and the stored preference change together, so the next build of
                // this screen restores the same state.
                AtspService2.enableDevMode(isChecked);
                appData.setBooleanPref(mainActivity(), "key_dev_mode", isChecked);
            }
        });

        onLayout(switchCompat, () -> positionDevModeSwitch());

        contentView().addView(switchCompat, lp);
        // Starts at alpha 0 and becomes visible only through the appear animation.
        switchCompat.setAlpha(0f);
    }


    private void initEnvList()
    {
        ListView lv = new ListView(mainActivity());
        envList = lv;
        // Single choice keeps at most one row checked, so checking the stored environment or a
        // tapped row clears any other.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSW, dpToPx(300));
        lv.setLayoutParams(lp);

        List<String> envs = new ArrayList<>();

        for (int i = 0; i < environments.length; i++)
            envs.add(environments[i]);

        // simple_list_item_checked rows show the single-choice state as a check mark.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity(), android.R.layout.simple_list_item_checked, envs);
        lv.setAdapter(adapter);

        for (int i = 0; i < environments.length; i++) {
            String env = environments[i];
            // The stored environment defaults to "prod" when none is saved; for example, a stored
            // "eu-staging" checks row 4, and a stored value that is not in the array leaves no row
            // checked.
            if (appData.getEnvironment(mainActivity(), "prod").equals(env)) {
                lv.setItemChecked(i, true);
            }
        }

        onLayout(lv, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // With its 300dp height, the list's bottom sits 100dp above mSH, which leaves room
                // for the back button.
                int y = mSH - dpToPx(400);
                lv.setX(0);
                lv.setY(y);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Nothing is stored for the custom row here; saving happens only after the
                // dialog's OK button.
                if (environments[position].equals("env_custom")) {
                    promptCustomEnv();
                }
                else {
                    lv.setItemChecked(position, true);
                    String env = environments[position];
                    // Saved before refreshSupportUrls and the configuration fetch run.
                    appData.setEnvironment(mainActivity(), env);
                    // Progress stays up until the configuration fetch answers, because its handler
                    // is the only dismiss on this path.
                    mainActivity().showProgress(getString(R.string.label_updating_texts));
                    refreshSupportUrls();
                    AppActions.fetchAppConfigurationsFromServer(mainActivity(), new ResponseHandler2() {
                        @Override
                        public void handleResponse(HashMap response) {
                            // The response contents are ignored; the handler only ends the
                            // progress display.
                            mainActivity().dismissProgress();
                        }
                    });
                }
            }
        });

        contentView().addView(lv);
    }

    private void initLanguageDebugSwitch() {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int l = dpToPx(5);
        int r = dpToPx(5);

        // The top margin of 16 is raw pixels, unlike the dpToPx side margins.
        lp.setMargins(l, 16, r, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.BELOW, devModeSwitch.getId());

        // Create the SwitchCompat
        SwitchCompat switchCompat = new SwitchCompat(mainActivity());
        languageDebugSwitch = switchCompat;
        switchCompat.setText("LANGUAGE DEBUG MODE");
        switchCompat.setTextColor(Color.RED);
        switchCompat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Style the thumb
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] { android.R.attr.state_checked },  // enabled & checked
                new int[] {}                                  // enabled & unchecked
        };

        int[] colors = new int[] {
                Color.DKGRAY,  // disabled
                Color.RED,     // checked
                Color.LTGRAY   // unchecked
        };

        ColorStateList thumbState = new ColorStateList(states, colors);
        switchCompat.setThumbTintList(thumbState);

        // Apply layout params
        switchCompat.setLayoutParams(lp);

        //initial state
        switchCompat.setChecked(appData.getBooleanPref(mainActivity(), "key_dev_mode_language"));

        // Listen for state changes
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The preference is stored on both check and uncheck, but only checking opens the
                // language picker.
                appData.setBooleanPref(mainActivity(), "key_dev_mode_language",  isChecked);

                if (isChecked) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity());

                    builder.setTitle(getString(R.string.select_language));

                    String[] languages = mainActivity().getResources().getStringArray(R.array.languages);
                    // languages and codes are read as parallel arrays, and the picked row index
                    // selects the code, so both resources must keep the same order and length.
                    String[] codes = mainActivity().getResources().getStringArray(R.array.language_codes);

                    builder.setItems(languages, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeLocale(codes[which]);
                        }
                    });

                    builder.show();
                }

            }
        });

        onLayout(switchCompat, () -> positionLanguageDebugSwitch());

        contentView().addView(switchCompat, lp);
        switchCompat.setAlpha(0f);
    }

    private void initSriButton()
    {
        Button btn = new Button(mainActivity());
        sriButton = btn;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int r = dpToPx(5);

        lp.setMargins(0, 0, r, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        btn.setY(dpToPx(30));
        btn.setTextColor(Color.RED);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        // The label reflects the static SECURE_PAYLOAD flag at build time.
        btn.setText("SRI " + (AtspService2.SECURE_PAYLOAD ? "ON" : "OFF"));
        btn.setTypeface(null, Typeface.BOLD);
        btn.setBackgroundColor(mainActivity().getResources().getColor(android.R.color.transparent));
        btn.setLayoutParams(lp);

        onLayout(btn, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady()
            {
                int y = dpToPx(30);
                // Shifts the button up by half its height difference from the back button; for
                // example, with dpToPx(30)=90, a 120px button and a 100px back button give dh=20
                // and y=80.
                int dh = btn.getHeight() - backButton.getHeight();
                y -= dh / 2;
                btn.setY(y);

            }
        });

        contentView().addView(btn, lp);
        btn.setAlpha(0f);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The static flag is flipped first, and both the label and the stored preference
                // are derived from the new value.
                AtspService2.SECURE_PAYLOAD = !AtspService2.SECURE_PAYLOAD;
                btn.setText("SRI " + (AtspService2.SECURE_PAYLOAD ? "ON" : "OFF"));

                SharedPreferences preferences = mainActivity().getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = preferences.edit();
                spe.putBoolean("secure-payload", AtspService2.SECURE_PAYLOAD);
                // commit writes synchronously and returns the result, unlike apply.
                spe.commit();

            }
        });
    }

    private void initVersionLabel()
    {
        TextView label = new MMCTextView(mainActivity());
        label.setTypeface(null, Typeface.BOLD);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        label.setText("v2.88.10");
        label.setTextColor(Color.BLACK);
        label.setAlpha(0f);

        contentView().addView(label);

        onLayout(label, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centres the label within mSW once its width is known; the Y is fixed at 80dp +
                // 50dp = 130dp.
                int x = (mSW - label.getWidth()) / 2;
                int y = dpToPx(80) + dpToPx(50);

                label.setX(x);
                label.setY(y);
            }
        });

        versionLabel = label;
    }

    private void refreshSupportUrls(){
        String environment = Utility.getEnvironmentName(mainActivity());
        String regionName = appData.getValueStore().getString("region", "");

        String languageCode = SupportUrlDownloader.getLanguageCode();
        String countryCode = appData.getRegionCountry(mainActivity());

        // An EU region forces "gb" whatever country is stored, and otherwise a missing country
        // falls back to "us"; for example, region EU with a stored "de" downloads for "gb".
        if (regionName.equals(RegionAndCountry.RegionEnum.EU.code)){
            countryCode = "gb";
        } else if (countryCode == null){
            countryCode = "us";
        }

        SupportUrlDownloader.download(languageCode, environment, countryCode);

    }

    /**
     * Runs from the switch's layout handler and reads sriButton's current Y, so the switch lands
     * 10dp below wherever the SRI button sits at that moment.
     */
    private void positionDevModeSwitch() {
    devModeSwitch.setY(sriButton.getY() + dpToPx(10));
}

private void positionLanguageDebugSwitch() {
    // Uses the same anchor as the dev switch but 40dp down, which is 30dp below the dev mode
    // switch.
    languageDebugSwitch.setY(sriButton.getY() + dpToPx(40));
}

    /**
     * Saving and reloading happen in onCancel, because showCustomEnvDialog calls onCancel from its
     * OK button. The cancel button calls onConfirm, which puts the list check back on the stored
     * environment.
     */
    private void promptCustomEnv() {

        showCustomEnvDialog(mainActivity(), new IAlertCallback() {
            @Override
            public void onConfirm() {
                // A single-choice ListView may already have checked the tapped "env_custom" row,
                // so every row is compared against the stored environment (default "prod") to
                // restore the check.
                for (int i = 0; i < environments.length; i++) {
                    if (appData.getEnvironment(mainActivity(), "prod").equals(environments[i])) {
                        envList.setItemChecked(i, true);
                    }
                }
            }

            @Override
            public void onCancel() {

                // customEnv outlives a single dialog; after an OK it holds the values just
                // entered.
                if (customEnv != null) {
                    appData.saveCustomEnv(mainActivity(), customEnv);
                    mainActivity().showProgress(getString(R.string.label_updating_texts));
                    refreshSupportUrls();
                    AppActions.fetchAppConfigurationsFromServer(mainActivity(), new ResponseHandler2() {
                        @Override
                        public void handleResponse(HashMap response) {
                            mainActivity().dismissProgress();
                        }
                    });
                }
            }
        });
    }

    @Override
    public String getClassName() {
        return "DevSection";
    }

    @Override
    public void onWillAppear() {

    }

    @Override
    public void onAnimateAppear() {
        slide(versionLabel, SlideDir.U, -50, false, false, 500, 0);
        animate(sriButton, 0, 500, 1, 1, 1);
        animate(devModeSwitch, 0, 500, 1, 1, 1);
        animate(languageDebugSwitch, 0, 500, 1, 1, 1);

        backButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1)
                .withLayer();
    }

    @Override
    public void onDidAppear() {
        backButton.setEnabled(true);
    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onAnimateDisappear() {
        slide(versionLabel, SlideDir.U, -50, true, true, 500, 0);
        animate(sriButton, 0, 500, 1, 1, 0, true);
        animate(devModeSwitch, 0, 500, 1, 1, 0, true);
        animate(languageDebugSwitch, 0, 500, 1, 1, 0, true);

        backButton.animate()
                .setStartDelay(0)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .setDuration(500)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The back button is detached only after its shrink-and-fade animation
                        // ends, so it stays visible while it scales to zero.
                        removeViewFromParent(backButton);
                    }
                });

        slide(envList, SlideDir.U, -50, true, true, 500, 0);
    }

    @Override
    public void onDidDisappear() {

    }

    public void changeLocale(String lang) {

        // Builds a language_COUNTRY code by upper-casing the same code; for example, "fr" becomes
        // "fr_FR".
        String code = lang + "_" + lang.toUpperCase();
        Utility.setPreferredLanguageCode(mainActivity(), code);

        Locale locale = new Locale(lang);
        // Both the JVM default locale and the activity's resource configuration are switched to
        // the chosen language before the section change below.
        Locale.setDefault(locale);

        Resources resources = mainActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Utility.applyLocale(mainActivity(), lang, lang);

        // Repeats the back button's teardown, returning to LoginSection after the locale switch.
        backButton.setEnabled(false);
        mainActivity().hideNavigationButtons();
        mainActivity().hideSystemUi();
        mainActivity().getVehicleView().reset();
        changeSection(new LoginSection(mainActivity()));
    }

    /**
     * setCancelable(false) blocks back-press and outside taps, so the dialog closes only through
     * its two buttons, each of which hides the keyboard for all four fields before dismissing.
     */
    public void showCustomEnvDialog(Context context, final IAlertCallback alertCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = mainActivity().getLayoutInflater().inflate(R.layout.custom_env_dialog, null);

        final EditText hostEditText = dialogView.findViewById(R.id.hostEditText);
        final EditText httpPortEditText = dialogView.findViewById(R.id.httpPortEditText);
        final EditText mqttPortEditText = dialogView.findViewById(R.id.mqttPortEditText);
        final EditText apiKeyEditText = dialogView.findViewById(R.id.apiKeyEditText);

        final AppCompatSpinner selectMttqCer = dialogView.findViewById(R.id.select_mqtt_cer);
        final AppCompatSpinner selectHttpCer = dialogView.findViewById(R.id.select_http_cer);

        // All environments except the trailing "env_custom" entry
        String[] customEnvs = new String[environments.length - 1];

        // Copies the first length-1 entries, so with nine environments the spinners offer eight,
        // "prod" through "dev".
        for (int i = 0; i < environments.length - 1; i++) {
            customEnvs[i] = environments[i];
        }

        ArrayAdapter<String> mttqAdapter = new ArrayAdapter<>(mainActivity(), android.R.layout.simple_list_item_1, customEnvs);
        ArrayAdapter<String> httpAdapter = new ArrayAdapter<>(mainActivity(), android.R.layout.simple_list_item_1, customEnvs);

        selectMttqCer.setAdapter(mttqAdapter);
        selectHttpCer.setAdapter(httpAdapter);

        builder.setView(dialogView);
        builder.setCancelable(false);

        // The buttons are wired after show() because their dismiss calls need the AlertDialog it
        // returns.
        AlertDialog dialog = builder.show();

        MMCTextView positiveButton = dialogView.findViewById(R.id.btnPositive);
        positiveButton.setText(getString(R.string.dialog_ok_btn_text));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String host = hostEditText.getText().toString().trim();
                String httpPort= httpPortEditText.getText().toString().trim();
                String mqttPort = mqttPortEditText.getText().toString().trim();
                String apiKey = apiKeyEditText.getText().toString().trim();
                String mttqCer = (String) selectMttqCer.getSelectedItem();
                String httpCer = (String) selectHttpCer.getSelectedItem();


                // Values are trimmed first, so input made only of whitespace counts as empty; on
                // failure a toast shows and the dialog stays open.
                if (host.isEmpty() || httpPort.isEmpty() || mqttPort.isEmpty() || apiKey.isEmpty() || mttqCer.isEmpty() || httpCer.isEmpty()) {

                    Toast.makeText(mainActivity(), "Data is empty", Toast.LENGTH_LONG).show();
                } else {
                    // Each valid OK replaces any earlier CustomEnv with a new one.
                    customEnv = new CustomEnv();
                    customEnv.setHost(host);
                    customEnv.setHttpPort(httpPort);
                    customEnv.setMqttPort(mqttPort);
                    customEnv.setApiKey(apiKey);
                    customEnv.setMttqCer(mttqCer);
                    customEnv.setHttpCer(httpCer);

                    ViewUtils.INSTANCE.hideKeyboard(hostEditText, mainActivity());
                    ViewUtils.INSTANCE.hideKeyboard(httpPortEditText, mainActivity());
                    ViewUtils.INSTANCE.hideKeyboard(mqttPortEditText, mainActivity());
                    ViewUtils.INSTANCE.hideKeyboard(apiKeyEditText, mainActivity());

                    dialog.dismiss();

                    if (alertCallback != null) {
                        alertCallback.onCancel();
                    }

                }
            }
        });

        MMCTextView negativeButton = dialogView.findViewById(R.id.btnNegative);
        negativeButton.setText(getString(R.string.dilaog_cancel_btn_text));

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewUtils.INSTANCE.hideKeyboard(hostEditText, mainActivity());
                ViewUtils.INSTANCE.hideKeyboard(httpPortEditText, mainActivity());
                ViewUtils.INSTANCE.hideKeyboard(mqttPortEditText, mainActivity());
                ViewUtils.INSTANCE.hideKeyboard(apiKeyEditText, mainActivity());
                dialog.dismiss();
                if (alertCallback != null) {
                    alertCallback.onConfirm();
                }
            }
        });
    }

}
