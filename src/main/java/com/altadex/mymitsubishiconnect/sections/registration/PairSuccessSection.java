/*
 * Shows the pairing-success screen with a title, subtitle, vehicle image, footer and five
 * expanding pulse rings, then, on Continue, either registers a new account or adds the VIN to an
 * existing account, depending on whether a session was supplied. Japan without a license plate
 * first detours to plate entry, and a section built with a plate sends its request from
 * onDidAppear without a tap. Service replies are moved to the UI thread and, on success, held for
 * Constants.defaultTimeoutMs before they are written into the shared registrationData map and the
 * next section is chosen. Views are built in the constructor, placed in onLayout callbacks, and
 * animated in onAnimateAppear and onAnimateDisappear.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSection;
import com.altadex.mymitsubishiconnect.sections.registration.licenseplate.EnterLicensePlateSection;
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionEU;
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionUS;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import app.http.calls.RegisterUserCall;
import app.remote.requests.AddVehicleCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PairSuccessSection extends Section {
    /**
     * Plate entered on an earlier screen; non-null makes onDidAppear send a request at once, and
     * it is attached to whichever request is sent.
     */
    private String licensePlate;
    /**
     * Compared with ADD_NEW_VEHICLE in onDidAppear to choose the add-vehicle request over account
     * creation; null never matches.
     */
    private EnterLicensePlateSection.Type licensePlateType;
    /**
     * Side of each pulse ring in pixels, set once in addPulseViews and used to centre the rings.
     */
    private int pulseSize;
    /**
     * Null means a new user, so Continue creates an account; non-null means a signed-in user, so
     * Continue adds the vehicle to this account.
     */
    private UserAccount session;
    private Button continueButton;
    private ImageView footerImage;

    /**
     * Raw map of string keys to string values shared with the following sections; both request
     * paths read it and write keys into it, so the map needs "vin" and the form fields before
     * Continue is handled.
     */
    private HashMap registrationData;
    private MMCTextView subtitleText;
    private MMCTextView titleText;
    private ImageView vehicleImage;
    /**
     * Exactly five ImageViews once addPulseViews runs; onAnimateAppear reads indices 0 to 4, so
     * the count there must match the loop.
     */
    private ArrayList pulseViews;
    /**
     * Every running pulse animator, kept so removePulseViews can cancel the infinite animations
     * before the views are detached.
     */
    private ArrayList<ObjectAnimator> pulseAnimators = new ArrayList<>();
    /**
     * Taken from the provider singleton when the section is constructed and read only by
     * getLanguageCode.
     */
    private LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

    /**
     * Nothing is torn down here; pulse animators and views are released in onAnimateDisappear
     * instead.
     */
    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillDisappear() {
    }

    /**
     * Leaves registrationData, session and plate null; both send paths read registrationData, so
     * this form needs it set before Continue leads to a request.
     */
    public PairSuccessSection(MainActivity2 activity) {
        this(activity, (HashMap<String, String>) null, (UserAccount) null, (String) null, (EnterLicensePlateSection.Type) null);
    }

    /**
     * No plate, so onDidAppear sends nothing and the user must tap Continue.
     */
    public PairSuccessSection(MainActivity2 activity, HashMap<String, String> registrationData, UserAccount session) {
        this(activity, registrationData, session, (String) null, (EnterLicensePlateSection.Type) null);
    }

    /**
     * Builds the whole view tree before the plate fields are stored; none of the add methods read
     * them, so the order is harmless.
     */
    public PairSuccessSection(MainActivity2 activity, HashMap<String, String> registrationData, UserAccount session, String licensePlate, EnterLicensePlateSection.Type type) {
        super(activity);
        this.session = session;
        this.registrationData = registrationData;
        // addTitle must come before addSubtitle because the subtitle's layout callback is
        // registered on titleText and reads its position and height.
        addTitle();
        addSubtitle();
        addVehicleImage();
        addFooterImage();
        addPulseViews();
        addContinueButton();
        this.licensePlate = licensePlate;
        this.licensePlateType = type;
    }

    /**
     * Maps a failed registration to a popup and, for most codes, a section to open when it is
     * dismissed. Only the NOT_CONNECTED branch enables Continue again, so the user can retry on
     * this screen; every other branch leaves it disabled and moves away. getErrorMessage and
     * getErrorDetail are called with equals, so both must be non-null.
     */
    private void handleRegistrationError(Error error) {
        // Checked first and against the message, not the detail, so a connection failure is told
        // apart from any service code.
        if (error.getErrorMessage().equals(AtspService2.ErrorType.NOT_CONNECTED.toString())) {
            showFailurePopup(mainActivity(), getString(R.string.service_not_reachable), (IPopupCallback) null);
            this.continueButton.setEnabled(true);
        } else if (error.getErrorDetail().equals("EC=A2-USER_ALREADY_EXIST-0001") || error.getErrorDetail().equals("MTS0006") || error.getErrorDetail().equals("MTS0025")) {
            showFailurePopup(mainActivity(), getString(R.string.legacy_error_emailaddressrepeatederror), new IPopupCallback() {
                @Override
                public void onPopupDismissed() {
                    // Reading "vin" as a String here relies on the map holding string values.
                    PairSuccessSection.this.changeSection(new EnterAccountSetupSection(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, (String) PairSuccessSection.this.registrationData.get("vin"), PairSuccessSection.this.session, VinInstructionsSection.VinWayType.CREATE));
                }
            });
        } else if (error.getErrorDetail().equals("MTS0031")) {
            showFailurePopup(mainActivity(), getString(R.string.legacy_error_associateError), new IPopupCallback() {
                @Override
                public void onPopupDismissed() {
                    // The activity flag picks the EU or the US finish-profile screen; both get the
                    // same arguments, including 0.
                    if (PairSuccessSection.this.mainActivity().isAppDataFlagSetB()) {
                        PairSuccessSection.this.changeSection(new FinishProfileSectionEU(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, 0, (String) PairSuccessSection.this.registrationData.get("vin"), PairSuccessSection.this.session, VinInstructionsSection.VinWayType.CREATE));
                    } else {
                        PairSuccessSection.this.changeSection(new FinishProfileSectionUS(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, 0, (String) PairSuccessSection.this.registrationData.get("vin"), PairSuccessSection.this.session, VinInstructionsSection.VinWayType.CREATE));
                    }
                }
            });
        } else if (error.getErrorDetail().equals("MTS0026")) {
            showFailurePopup(mainActivity(), getString(R.string.legacy_error_emailvinrepeatederror2), new IPopupCallback() {
                @Override
                public final void onPopupDismissed() {
                    PairSuccessSection.this.changeSection(new VinInstructionsSection(PairSuccessSection.this.mainActivity()));
                }
            });
        } else if (error.getErrorDetail().equals("EC=A2-INVALID_REQ-0001")) {
            // Unlike the other branches this navigates at once instead of on dismissal, so the
            // popup is shown while the account setup section replaces this one.
            showFailurePopup(mainActivity(), getString(R.string.legacy_error_invalidTokenValue), (IPopupCallback) null);
            changeSection(new EnterAccountSetupSection(mainActivity(), this.registrationData, (String) this.registrationData.get("vin"), this.session, VinInstructionsSection.VinWayType.CREATE));
        } else if (error.getErrorDetail().equals("MTS0005") || error.getErrorDetail().equals("MTS0009")) {
            showFailurePopup(mainActivity(), getString(R.string.legacy_error_vehiclealreadyadded), new IPopupCallback() {
                @Override
                public final void onPopupDismissed() {
                    PairSuccessSection.this.changeSection(new VinInstructionsSection(PairSuccessSection.this.mainActivity()));
                }
            });
        } else {
            // Fallback for any other detail: a "401" detail shows the invalid-token text, and
            // anything else the generic request-failed text; either way the user goes back to VIN
            // instructions.
            String simpleError = error.getErrorDetail().equals("401") ? getString(R.string.legacy_error_invalidTokenValue) : getString(R.string.legacy_error_requestfailederror);
            IPopupCallback callback = new IPopupCallback() {
                @Override
                public void onPopupDismissed() {
                    PairSuccessSection.this.changeSection(new VinInstructionsSection(PairSuccessSection.this.mainActivity()));
                }
            };
            showFailurePopup(mainActivity(), simpleError, callback);
        }
    }

    private void addTitle() {
        this.titleText = new MMCTextView(mainActivity());
        // This sets bold style, text size in sp, centred gravity and opaque black.
        this.titleText.setTypeface((Typeface) null, Typeface.BOLD);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34.0f);
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setText(mainActivity().getResources().getString(R.string.pairingSuccessScreenTitle));
        this.titleText.setTextColor(Color.BLACK);
        // Starts fully transparent; the title only becomes visible through the appear animation.
        this.titleText.setAlpha(0.0f);
        contentView().addView(this.titleText);
        // Position depends on measured width, so it is set only once layout has run.
        onLayout(this.titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centres horizontally; for example an mSW of 1080 and a measured width of 600
                // give an X of 240.
                PairSuccessSection.this.titleText.setX((float) ((PairSuccessSection.this.mSW - PairSuccessSection.this.titleText.getWidth()) / 2));
                // Fixed offset of dpToPx(100) plus dpToPx(50) from the top, independent of the
                // title's own size.
                PairSuccessSection.this.titleText.setY((float) (PairSuccessSection.this.dpToPx(100) + PairSuccessSection.this.dpToPx(50)));
            }
        });
    }

    private void addSubtitle() {
        this.subtitleText = new MMCTextView(mainActivity());
        this.subtitleText.setTypeface((Typeface) null, Typeface.BOLD);
        this.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        this.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        this.subtitleText.setText(mainActivity().getResources().getString(R.string.pairingSuccessScreenSubtitle));
        // Equal side padding keeps long localized text clear of the screen edges while it wraps
        // centred.
        this.subtitleText.setPadding(getDimenInPixel(R.dimen.gigantic), 0, getDimenInPixel(R.dimen.gigantic), 0);
        this.subtitleText.setTextColor(Color.DKGRAY);
        this.subtitleText.setAlpha(0.0f);
        contentView().addView(this.subtitleText);
        // Waits on the title's layout, not the subtitle's, because the Y below is derived from the
        // title's position and height.
        onLayout(this.titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                PairSuccessSection.this.subtitleText.setX((float) ((PairSuccessSection.this.mSW - PairSuccessSection.this.subtitleText.getWidth()) / 2));
                // Stacks the subtitle under the title: a title Y of 450, height of 120 and
                // dpToPx(10) of 30 give 600. The int cast drops any fraction of a pixel.
                PairSuccessSection.this.subtitleText.setY((float) ((int) (PairSuccessSection.this.titleText.getY() + ((float) PairSuccessSection.this.titleText.getHeight()) + ((float) PairSuccessSection.this.dpToPx(10)))));
            }
        });
    }

    private void addContinueButton() {
        // Only the Y is set in the layout callback, so the button keeps whatever horizontal
        // placement createRedButton gives it.
        this.continueButton = createRedButton(mainActivity().getResources().getString(R.string.nextButtonTitle));
        contentView().addView(this.continueButton);
        onLayout(this.continueButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Pins the button near the bottom; for example an mSH of 2000 and dpToPx(70) of
                // 210 give a Y of 1790.
                int y = PairSuccessSection.this.mSH - PairSuccessSection.this.dpToPx(70);
                PairSuccessSection.this.continueButton.setY((float) y);
            }
        });
        // Four outcomes: no session and (Japan with no plate) opens plate entry, no session
        // otherwise creates the account, a session and (Japan with no plate) opens plate entry for
        // a new vehicle, and a session otherwise adds the vehicle.
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This blocks a second tap from sending a duplicate request. Only an unreachable
                // service enables the button again.
                PairSuccessSection.this.continueButton.setEnabled(false);
                if (PairSuccessSection.this.session == null) {
                    // Japan requires a plate before account creation; once licensePlate is set
                    // this test fails and the request is sent.
                    if (AppData.getInstance().getDestinationCountry(PairSuccessSection.this.mainActivity()).equals(RegionAndCountry.CountryEnum.JAPAN.getCode()) && PairSuccessSection.this.licensePlate == null) {
                        PairSuccessSection.this.changeSection(new EnterLicensePlateSection(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, PairSuccessSection.this.session, PairSuccessSection.this.licensePlate));
                    } else {
                        PairSuccessSection.this.sendCreateAccountRequest();
                    }
                } else if (AppData.getInstance().getDestinationCountry(PairSuccessSection.this.mainActivity()).equals(RegionAndCountry.CountryEnum.JAPAN.getCode()) && PairSuccessSection.this.licensePlate == null) {
                    // A generator is passed instead of a built section, so the plate section is
                    // created when changeSection calls generate.
                    PairSuccessSection.this.changeSection(new IGenerator() {
                        @Override
                        public Section generate() {
                            return new EnterLicensePlateSection(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, PairSuccessSection.this.session, null, EnterLicensePlateSection.Type.ADD_NEW_VEHICLE, null);
                        }
                    });
                } else {
                    // Reached with a non-null session, which sendAddVehicleRequest dereferences.
                    PairSuccessSection.this.sendAddVehicleRequest();
                }
            }
        });
    }

    /**
     * Registers a new user and, on success, stores the returned tokens in registrationData and
     * picks the next screen. Does nothing when a session exists, so calling it from onDidAppear
     * with a session is harmless.
     */
    private void sendCreateAccountRequest() {
        if (this.session == null) {
            // The dateOfSale preference wins; null, empty or whitespace-only values fall back to
            // today's date in yyyy-MM-dd form, so "   " trims to length 0 and uses today.
            String isoDate = AppData.getInstance().getStringPref(mainActivity(), "dateOfSale");
            if (isoDate == null || isoDate.trim().length() == 0) {
                isoDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            String lang = getLanguageCode();
            DLog.logWarning("PairSuccessSection", "createPinHolder: languageISOCode = " + lang);
            // Marks the shared data as a new-account flow; sendAddVehicleRequest writes "true" in
            // the same key.
            this.registrationData.put("add_vehicle", "false");
            // Every field is read from registrationData by key; "vin" is trimmed, so it must be
            // present or trim throws, while the other values may be null.
            RegisterUserCall call = new RegisterUserCall((String) this.registrationData.get("token"), (String) this.registrationData.get("email_address"), (String) this.registrationData.get("password"), (String) this.registrationData.get("first_name"), (String) this.registrationData.get("first_name_addon"), (String) this.registrationData.get("last_name"), (String) this.registrationData.get("last_name_addon"), (String) this.registrationData.get("street_address"), (String) this.registrationData.get("street_address_two"), (String) this.registrationData.get("city"), (String) this.registrationData.get("state"), (String) this.registrationData.get("zip"), (String) this.registrationData.get("mobile_phone"), (String) this.registrationData.get("user_pin"), ((String) this.registrationData.get("vin")).trim(), isoDate, lang, (String) this.registrationData.get("country"), (String) this.registrationData.get("isd_Country_Code"));
            // The first two consents are always true; the last two come from strings through
            // Boolean.valueOf, so a missing value or anything other than "true", ignoring case,
            // becomes false.
            call.setConsents(true, true, Boolean.valueOf((String) this.registrationData.get("receive_marketing_information")), Boolean.valueOf((String) this.registrationData.get("data_sharing_consent")));
            // Set even when null, so a non-Japan registration sends no plate.
            call.licensePlateNumber = this.licensePlate;
            // The progress overlay stays up until an error arrives or the delayed success runnable
            // runs.
            mainActivity().showProgress(getString(R.string.legacy_wait));
            AtspService2.sharedInstance().send(call, new ResponseHandler2() {
                @Override
                public void handleResponse(final HashMap response) {
                    // UI work is moved onto the main thread because popups, progress and section
                    // changes all touch views.
                    PairSuccessSection.this.mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The service reports failure by putting an Error under this key
                            // instead of calling a separate callback.
                            if (response.containsKey("atsp_service_error")) {
                                PairSuccessSection.this.mainActivity().dismissProgress();
                                PairSuccessSection.this.handleRegistrationError((Error) response.get("atsp_service_error"));
                                return;
                            }
                            // The success path waits Constants.defaultTimeoutMs before acting,
                            // with the progress overlay still shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PairSuccessSection.this.mainActivity().dismissProgress();
                                    // Each of these six keys must be in the response; toString on
                                    // a missing one throws inside the runnable.
                                    PairSuccessSection.this.registrationData.put("accountDN", response.get("accountDN").toString());
                                    PairSuccessSection.this.registrationData.put("access_token", response.get("access_token").toString());
                                    PairSuccessSection.this.registrationData.put("refresh_expires_in", response.get("refresh_expires_in").toString());
                                    PairSuccessSection.this.registrationData.put("refresh_token", response.get("refresh_token").toString());
                                    PairSuccessSection.this.registrationData.put("token_type", response.get("token_type").toString());
                                    PairSuccessSection.this.registrationData.put("expires_in", response.get("expires_in").toString());
                                    // Hands the updated map, now holding the tokens, to the
                                    // activity so later screens can read it there.
                                    PairSuccessSection.this.mainActivity().setRegistrationData(PairSuccessSection.this.registrationData);
                                    // Flags the app to refresh its service data after the new
                                    // account exists.
                                    AppData.getInstance().setBooleanPref(PairSuccessSection.this.mainActivity(), "refresh_service_needed", true);
                                    String destinationCountry = AppData.getInstance().getDestinationCountry(PairSuccessSection.this.mainActivity());
                                    // Gates both promotional routes; when the country is not
                                    // enabled the user always goes to CompleteRegistrationSection.
                                    boolean isSubscriptionPromoEnabled = AppData.getInstance().isCountryEnabled(true, destinationCountry);
                                    // Fleet vehicles and expired trials go to the package list via the success dialog
                                    if ((AppData.getInstance().getBooleanPref(PairSuccessSection.this.mainActivity(), "isFleet") || AppData.getInstance().getBooleanPref(PairSuccessSection.this.mainActivity(), "hasVehicleTrialPhaseExpired")) && isSubscriptionPromoEnabled) {
                                        PairSuccessSection.this.showSuccessDialog();
                                    } else if (Boolean.parseBoolean(AppData.getInstance().getStringPrefOrDefault(PairSuccessSection.this.mainActivity(), "promopkgrequired", "false")) && isSubscriptionPromoEnabled) {
                                        PairSuccessSection.this.changeSection(new SubscriptionSection(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData));
                                    } else {
                                        // Default route, also taken when the fleet or trial flag
                                        // is set but the country is not enabled.
                                        PairSuccessSection.this.changeSection(new CompleteRegistrationSection(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, null));
                                    }
                                }
                            }, Constants.defaultTimeoutMs.longValue());
                        }
                    });
                }
            });
        }
    }

    /**
     * Read on each call, so a language change before Continue is reflected in the request.
     */
    private String getLanguageCode() {
        return languageComponent.getLanguage().getLanguageCode();
    }

    /**
     * Adds the VIN to the signed-in account as a single-vehicle list, then refreshes service
     * caches and shows success. Requires a non-null session, since its username, token and account
     * DN are copied out.
     */
    private void sendAddVehicleRequest() {
        // Kept final because it was captured for use in later callbacks.
        final String vin = (String) this.registrationData.get("vin");
        List<Vehicle> vehicles = new ArrayList<>();
        // The vehicle carries the session as well as the VIN; the plate is set only when one was
        // entered.
        Vehicle v = new Vehicle(vin, this.session);
        if (this.licensePlate != null) {
            v.setLicensePlateNumber(this.licensePlate);
        }
        vehicles.add(v);
        // Writes the session's credentials into the shared map so later sections read the same
        // keys the account-creation path fills from the server reply.
        this.registrationData.put("add_vehicle", "true");
        this.registrationData.put("email_address", this.session.username());
        this.registrationData.put("token", this.session.accessToken());
        this.registrationData.put("accountDN", this.session.accountDN());
        // The call gets the same session and the one-element list built above.
        AddVehicleCall call = new AddVehicleCall(this.session, vehicles);
        mainActivity().showProgress(getString(R.string.legacy_wait));
        AtspService2.sharedInstance().send(call, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                PairSuccessSection.this.mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the progress overlay is dismissed first so the error popup is
                        // not hidden behind it.
                        if (response.containsKey("atsp_service_error")) {
                            PairSuccessSection.this.mainActivity().dismissProgress();
                            Error error = (Error) response.get("atsp_service_error");
                            // Shows the add-vehicle failure text, with the Error passed in to
                            // choose a simpler reason where one applies.
                            PairSuccessSection.this.checkForSimpleErrorReason(PairSuccessSection.this.getString(R.string.addVehicleFailure), error);
                            // The user always lands on vehicle settings after a failure, so
                            // Continue is not enabled again here.
                            PairSuccessSection.this.changeSection(new VehicleSettingsSection(PairSuccessSection.this.mainActivity(), null));
                            return;
                        }
                        // Waits Constants.defaultTimeoutMs before refreshing caches, with progress
                        // still shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Cache refresh for an added vehicle runs first; its callback,
                                // whatever the hashMap holds, then returns to the UI thread to
                                // finish.
                                AtspService2.sharedInstance().performRefreshCachesIfNeed(AEServiceAndHTTP.AERefreshCacheType.addingVehicle,
                            hashMap -> PairSuccessSection.this.mainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PairSuccessSection.this.mainActivity().dismissProgress();
                                    PairSuccessSection.this.showSuccessPopup(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.getString(R.string.addVehicleSuccess), null);
                                    PairSuccessSection.this.changeSection(new CompleteRegistrationSection(PairSuccessSection.this.mainActivity(), PairSuccessSection.this.registrationData, null));
                                    // Local broadcast only, so receivers in this process are told
                                    // a notification arrived, with the flag telling them to treat
                                    // it silently.
                                    Intent intent = new Intent("notification_arrived");
                                    intent.putExtra("SILENCE_PUSH_ACCOUNT_DN", true);
                                    LocalBroadcastManager.getInstance(PairSuccessSection.this.mainActivity()).sendBroadcast(intent);
                                }
                            }));
                            }
                        }, Constants.defaultTimeoutMs.longValue());
                    }
                });
            }
        });
    }

    /**
     * Shown only on the fleet or expired-trial route; it cannot be cancelled, so Close is the only
     * way forward, and Close leads to the package list.
     */
    private void showSuccessDialog() {
        String title = getString(R.string.confirmationCodecCodeEnteredFleetVehicle);
        final String buttonText = getString(R.string.closeTitle);
        // The dialog body comes from the success-popup layout, with its title and Close text set
        // from resources.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity());
        View convertView = mainActivity().getLayoutInflater().inflate(R.layout.layout_success_popup, null);
        TextView popUpTitle = convertView.findViewById(R.id.dialog_success_title);
        Button closeButton = convertView.findViewById(R.id.dialogClose);
        popUpTitle.setText(title);
        closeButton.setText(buttonText);
        dialogBuilder.setView(convertView);
        final AlertDialog dialog = dialogBuilder.create();
        // A finishing activity cannot show a window, so the dialog is skipped, though the Close
        // listener and cancel setting below are still applied.
        if (!mainActivity().isFinishing()) {
            // The window is made non-focusable before show() so that showing it does not
            // bring back the system bars the activity hid in onWillAppear. The activity's system
            // UI flags are then copied onto the dialog's decor view, and the flag is cleared so the
            // Close button can take input again.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(mainActivity().getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Attributes are changed through a copy and then set back as a whole, because
            // setAttributes is what makes the window apply them.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The animation style is written into the live attributes first so copyFrom carries it
            // into params.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            params.copyFrom(dialog.getWindow().getAttributes());
            // Only the width is forced, to dpToPx(300); the height keeps the copied value.
            params.width = dpToPx(300);
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.alert_dialog_round_corner));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the whole registrationData map as JSON under "userPref" before leaving, so
                // it survives the change of section.
                AppData.getInstance().setStringPref(PairSuccessSection.this.mainActivity(), "userPref", Utility.mapToJsonString(PairSuccessSection.this.registrationData));
                PairSuccessSection.this.changeSection(new PackageListSection(PairSuccessSection.this.mainActivity(), null, null, null));
                dialog.dismiss();
            }
        });

        // Set after show, and it blocks the back key and outside taps, so the dialog closes only
        // through Close.
        dialog.setCancelable(false);
    }

    /**
     * Draws the vehicle_base bitmap from the activity's vehicle view as the image's background, so
     * the view takes the bitmap's size once laid out.
     */
    public void addVehicleImage() {
        this.vehicleImage = new ImageView(mainActivity());
        Bitmap vehicleBitmap = mainActivity().getVehicleView().getBitmap("vehicle_base", false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mainActivity().getResources(), vehicleBitmap);
        this.vehicleImage.setBackground(bitmapDrawable);
        // Zero-duration animation sets alpha to 0 at once; together with INVISIBLE the car stays
        // hidden until onWillAppear.
        this.vehicleImage.animate().setDuration(0).alpha(0.0f);
        this.vehicleImage.setVisibility(View.INVISIBLE);
        contentView().addView(this.vehicleImage);
        // Captured when the view is added, before its layout callback, and reused there unchanged.
        final float y = (float) ((this.mSH - this.vehicleImage.getHeight()) / 2);
        // X is centred on the measured width; Y is the captured value moved down by dpToPx(80).
        onLayout(this.vehicleImage, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                PairSuccessSection.this.vehicleImage.setX((float) ((PairSuccessSection.this.mSW - PairSuccessSection.this.vehicleImage.getWidth()) / 2));
                PairSuccessSection.this.vehicleImage.setY(y + ((float) PairSuccessSection.this.dpToPx(80)));
            }
        });
    }

    /**
     * Adds the bottom decoration; onAnimateDisappear fades it out and removes it.
     */
    public void addFooterImage() {
        this.footerImage = new ImageView(mainActivity());
        this.footerImage.setImageResource(R.drawable.footer);
        // The footer is full width, 220dp tall, and aligned to the parent's bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(220));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.footerImage.setLayoutParams(lp);
        contentView().addView(this.footerImage);
    }

    /**
     * Builds five rings of the same size, all centred on the screen and invisible, so each appears
     * only when its pulse starts.
     */
    private void addPulseViews() {
        this.pulseViews = new ArrayList();
        this.pulseSize = dpToPx(30);
        for (int i = 0; i < 5; i++) {
            ImageView iv = new ImageView(mainActivity());
            iv.setVisibility(View.INVISIBLE);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(this.pulseSize, this.pulseSize));
            // Centred on mSW and mSH directly, with no layout callback, since the size is fixed in
            // layout params.
            iv.setX((float) ((this.mSW - this.pulseSize) / 2));
            iv.setY((float) ((this.mSH - this.pulseSize) / 2));
            iv.setBackground(mainActivity().getResources().getDrawable(R.drawable.pulse));
            this.pulseViews.add(iv);
            contentView().addView(iv);
        }
    }

    /**
     * Makes the vehicle image visible just before the section appears; its alpha is still 0 from
     * addVehicleImage.
     */
    @Override
    public void onWillAppear() {
        // Hiding system UI here is what showSuccessDialog later copies onto its own window.
        mainActivity().hideSystemUi();
        this.vehicleImage.setVisibility(View.VISIBLE);
    }

    /**
     * With a plate and type ADD_NEW_VEHICLE the vehicle is added; with a plate and any other or
     * null type the account path runs, which does nothing if a session exists.
     */
    @Override
    public void onDidAppear() {
        // Continue automatically once a license plate has been entered
        if (this.licensePlate != null && this.licensePlateType != null && this.licensePlateType == EnterLicensePlateSection.Type.ADD_NEW_VEHICLE) {
            sendAddVehicleRequest();
        } else if (this.licensePlate != null) {
            sendCreateAccountRequest();
        }
    }

    /**
     * Staggers the title, subtitle and car by 0, 50 and 100 ms, then starts the five pulses one
     * second apart.
     */
    @Override
    public void onAnimateAppear() {
        slide(this.titleText, SlideDir.U, 50, false, false, 500, 0);
        SlideDir slideDir = SlideDir.U;
        slide(this.subtitleText, slideDir, 50, false, false, 500, 50);
        slide(this.vehicleImage, slideDir, 100, false, false, 500, 100);
        // The button reaches full size and opacity after a 150 ms delay over 500 ms.
        this.continueButton.animate().setStartDelay(150).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
        // With a 5000 ms period and 1000 ms offsets, one ring starts every second once all five
        // run; ring 2 first grows from 2000 ms to 7000 ms, then restarts.
        startPulseAnimation((View) this.pulseViews.get(0), 0, 5000);
        startPulseAnimation((View) this.pulseViews.get(1), 1000, 5000);
        startPulseAnimation((View) this.pulseViews.get(2), 2000, 5000);
        startPulseAnimation((View) this.pulseViews.get(3), 3000, 5000);
        startPulseAnimation((View) this.pulseViews.get(4), 4000, 5000);
    }

    /**
     * Mirrors the appear animation, then detaches the button and footer once their fades end.
     */
    @Override
    public void onAnimateDisappear() {
        slide(this.titleText, SlideDir.U, 50, true, true, 500, 0);
        SlideDir slideDir = SlideDir.U;
        slide(this.subtitleText, slideDir, 50, true, true, 500, 50);
        slide(this.vehicleImage, slideDir, 100, true, true, 500, 100);
        // The button is removed only in the end action, after it has shrunk to scale 0.
        this.continueButton.animate().setStartDelay(150).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                PairSuccessSection.this.removeViewFromParent(PairSuccessSection.this.continueButton);
            }
        });
        // Pulses are cancelled and detached at once rather than faded.
        removePulseViews();
        this.footerImage.animate().alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                PairSuccessSection.this.removeViewFromParent(PairSuccessSection.this.footerImage);
            }
        });
    }

    /**
     * Grows the ring to 20 times its size while fading to transparent; with a 30dp ring the last
     * frame is 600dp across. Only end values are given, so each run starts from the view's current
     * scale and alpha.
     */
    private void startPulseAnimation(View v, long delay, long duration) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{20.0f});
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(v, new PropertyValuesHolder[]{scaleX, PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{20.0f}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0f})});
        // The start delay staggers the rings; the same delay is used for the visibility runnable
        // below so the ring shows only once it begins to grow.
        scale.setStartDelay(delay);
        // The view repeats without end and restarts from the start values each cycle. The
        // start delay applies only to the first run.
        scale.setRepeatCount(ValueAnimator.INFINITE);
        scale.setRepeatMode(ValueAnimator.RESTART);
        scale.setDuration(duration);
        scale.start();
        // Recorded so removePulseViews can stop it; otherwise the infinite repeat would keep
        // running.
        this.pulseAnimators.add(scale);
        // Reveals the ring when its delay ends; before then it would sit visible as a small dot at
        // the centre.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * Cancels every pulse animator, empties the list, then detaches each ring from its parent.
     */
    private void removePulseViews() {
        for (ObjectAnimator animator : this.pulseAnimators) {
            animator.cancel();
        }
        // Clearing means a second call finds no animators and only detaches views again.
        this.pulseAnimators.clear();
        for (int i = 0; i < this.pulseViews.size(); i++) {
            removeViewFromParent((View) this.pulseViews.get(i));
        }
    }

    @Override
    public String getClassName() {
        return "PairSuccessSection";
    }
}
