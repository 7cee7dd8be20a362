/*
 * Runs the screen shown while a login is in progress. It starts either a login with the given
 * credentials or an auto-login on AtspService2, and it listens for the service's LoginSuccess,
 * LoginFailed and FetchUserInfo events while a loading view and a status text animate. On success
 * it reloads support URLs for each vehicle's country, then sets up the session (stored
 * credentials, language, user state, vehicles, Marketing Cloud push) and opens the main screen or
 * an empty section. On failure it keeps the event data, and once the loading view's finish
 * callback runs it opens the login section with a message chosen from that data. The delegates are
 * added in the constructor and removed in onWillDisappear, and step timestamps go into a
 * LoginAnalyticsModel that is sent with the success or failure analytics event.
 */
package com.altadex.mymitsubishiconnect.sections.getstarted;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.EventListener;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.LoginFailureReason;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MMCApplication;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.BuildUtils;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.TimezoneManager;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.VehicleWakeUpManager;
import com.altadex.mymitsubishiconnect.extras.downloading.VehicleImageDownloadingHelper;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.LoginAnalyticsModel;
import com.altadex.mymitsubishiconnect.sections.EmptySection;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusManager;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader;
import com.altadex.mymitsubishiconnect.views.LiveStatusTextView;
import com.altadex.mymitsubishiconnect.views.LoadingView;
import com.salesforce.marketingcloud.MCLogListener;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig;

import java.util.HashMap;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class ConnectingSection extends Section {

    /**
     * Credentials for a manual login. Both stay null when the section is built for auto-login, and
     * later code checks for that before comparing or storing them.
     */
    private String password;
    private String username;
    /**
     * Value read from the secure storage key mmc_vehicle_color_type at construction, before this
     * login can overwrite it. handleLoginSuccess compares it with username to decide whether the
     * stored PINs belong to another user.
     */
    private String savedVehicleColorType;
    /**
     * Set on the success path and cleared by onLoginFailed. routeAfterLogin and openMainActivity
     * read it to choose between failure handling and the force update screen.
     */
    private boolean loginSucceeded = false;
    /**
     * Replaced by the LoginFailed event data. handleLoginFailure looks up the keys info,
     * atsp_service_error and LoginFailureReason here, and it starts as an empty map so those
     * lookups never run on null.
     */
    private HashMap loginErrorInfo;
    /**
     * True only when no credentials were passed and the service reports that it can auto-login.
     */
    private boolean autoLoginAvailable;
    /**
     * Collects the login step times: the first in the constructor, the second on FetchUserInfo,
     * the third when the support URL download starts, and the end in buildLoginAnalyticsParams.
     */
    private LoginAnalyticsModel loginAnalytics;

    private LiveStatusTextView liveStatusView;
    private LoadingView loadingView;

    /**
     * Kept as fields so that onWillDisappear passes removeDelegate the same instances that
     * createListeners added.
     */
    private EventListener loginSuccessDelegate;
    private EventListener loginFailedDelegate;
    private EventListener fetchUserInfoDelegate;
    private LanguageComponent languageComponent;

    /**
     * When both username and password are given, a manual login with them is prepared. Otherwise
     * both fields stay null and onWillAppear uses autoLoginAvailable to choose between autoLogin
     * and login.
     */
    public ConnectingSection(MainActivity2 mainActivity, String username, String password) {
        super(mainActivity);
        autoLoginAvailable = false;
        languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
        loginErrorInfo = new HashMap();

        if (username != null && password != null) {
            this.username = username;
            this.password = password;
            savedVehicleColorType = AppData.getInstance().getSecureStorage().get("mmc_vehicle_color_type");
        } else {
            autoLoginAvailable = AtspService2.sharedInstance().canAutoLogin();
        }
        loginAnalytics = new LoginAnalyticsModel();
        loginAnalytics.setFirstStepTime(System.currentTimeMillis());

        // The views are created before any delegate is registered, so an early event finds
        // loadingView and liveStatusView already set.
        addLoadingView();
        addLiveStatusView();
        createListeners();
    }

    /**
     * Removes the same two value store keys that downloadSupportUrls clears. onWillAppear calls it
     * only on the manual login path.
     */
    private void clearCachedUrls() {
        AppData.getInstance().getValueStore().remove("support_url");
        AppData.getInstance().getValueStore().remove("external_url_save_time");
    }

    /**
     * The null checks keep a single instance of each delegate even if this runs again, so the
     * removeDelegate calls in onWillDisappear match what was added.
     */
    private void createListeners() {
        if (loginSuccessDelegate == null) {
            loginSuccessDelegate = new EventListener() {
                @Override
                public void onEvent(AtspService2.ServiceEventType type, HashMap data) {
                    DLog.logInfo("createListeners", "mLoginSuccessDelegate");
                    // Success is marked before the loading view is finished, so a route check made
                    // after that sees a successful login.
                    loginSucceeded = true;
                    if (loadingView != null) {
                        loadingView.finishLoading(true);
                    }
                    // Session setup goes on only after the support URL download, whose callback
                    // calls onSupportUrlsReady.
                    ConnectingSection.this.downloadSupportUrls();
                }
            };
        }
        if (loginFailedDelegate == null) {
            loginFailedDelegate = new EventListener() {
                @Override
                public void onEvent(AtspService2.ServiceEventType type, HashMap data) {
                    DLog.logInfo("createListeners", "mLoginFailedDelegate");
                    // The failure data is handed on unchanged. Choosing a message waits until
                    // routeAfterLogin runs.
                    ConnectingSection.this.onLoginFailed(data);
                }
            };
        }
        if (fetchUserInfoDelegate == null) {
            fetchUserInfoDelegate = new EventListener() {
                @Override
                public void onEvent(AtspService2.ServiceEventType type, HashMap data) {
                    // The event may arrive off the UI thread, so the view changes are posted to
                    // it.
                    ConnectingSection.this.mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DLog.logInfo("createListeners", "CONNECTING_STATUS_VEHICLE_INFO");
                            loginAnalytics.setSecondStepTime(System.currentTimeMillis());
                            liveStatusView.startBlinking();
                            liveStatusView.animateTextChange(R.string.GetStarted_coords, 0L);
                        }
                    });
                }
            };
        }
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoginSuccess, loginSuccessDelegate);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoginFailed, loginFailedDelegate);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.FetchUserInfo, fetchUserInfoDelegate);
    }

    /**
     * Builds the status text that shows login progress and adds it to the section's content view.
     */
    private void addLiveStatusView() {
        LiveStatusTextView statusTextView = new LiveStatusTextView(mainActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        statusTextView.setLayoutParams(lp);
        // Starts invisible. onAnimateAppear and onAnimateDisappear pass it to the base class
        // animate helper along with the loading view.
        statusTextView.setAlpha(0);
        statusTextView.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        contentView().addView(statusTextView);
        liveStatusView = statusTextView;

        // The height is known only after layout, so the position is set in the handler. y = mSH -
        // height - remote_options_layout_height; for example 1920 - 60 - 300 = 1560, which places
        // the text just above that bottom area.
        onLayout(statusTextView, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int y = (int) (mSH - statusTextView.getHeight() - mainActivity().getResources().getDimension(R.dimen.remote_options_layout_height));
                statusTextView.setY(y);
            }
        });
    }

    private void addLoadingView() {
        // onLoadingFinished is the only caller of postRouteAfterLogin, so failure routing and the
        // force update check wait for the loading view's finish callback.
        LoadingView loadingView = new LoadingView(mainActivity(), new LoadingView.AnimationListener() {
            @Override
            public void onLoadingFinished() {
                postRouteAfterLogin();
            }
        });
        // Starts transparent at six times its size until the appear animation runs.
        loadingView.setAlpha(0);
        loadingView.setScaleX(6);
        loadingView.setScaleY(6);
        this.loadingView = loadingView;

        onLayout(loadingView, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int w = loadingView.getWidth();
                int h = loadingView.getHeight();
                // Centres the view in the section; for example mSW 1080 and width 200 give x =
                // (1080 - 200) / 2 = 440.
                int x = (mSW - w) / 2;
                int y = (mSH - h) / 2;
                // center the loading view in the section
                loadingView.setX(x);
                loadingView.setY(y);
            }
        });

        contentView().addView(loadingView);
    }

    /**
     * Runs only for a manual login. It compares the value under mmc_vehicle_color_type, which
     * handleLoginSuccess fills with the username, against the entered username and calls
     * clearFingerprintData(false) when they differ. Nothing is cleared when no value is stored.
     */
    private void clearDataIfVehicleChanged() {
        if (username != null && password != null) {
            String currentVehicleType = AppData.getInstance().getSecureStorage().get("mmc_vehicle_color_type");
            if (currentVehicleType != null) {
                if (!currentVehicleType.equals(username)) {
                    clearFingerprintData(false);
                }
            }
        }
    }

    @Override
    public String getClassName() {
        return "ConnectingSection";
    }

    @Override
    public void onAnimateAppear() {
        animate(loadingView, 0, 500, 1.5f, 1.5f, 1);
        animate(liveStatusView, 0, 500, 1.0f, 1.0f, 1);
    }

    @Override
    public void onAnimateDisappear() {
        animate(loadingView, 0, 500, 0.5f, 0.5f, 0, true);
        animate(liveStatusView, 0, 500, 1.0f, 1.0f, 0, true);
    }

    /**
     * The loading animation starts only after the appear transition, while the login itself was
     * already started in onWillAppear.
     */
    @Override
    public void onDidAppear() {
        loadingView.startLoading();
    }

    @Override
    public void onDidDisappear() {
        // The loading view is released and the field set to null, so every later callback that
        // touches loadingView has to check it for null, as the success paths do.
        loadingView.removeListeners();
        removeViewFromParent(loadingView);
        loadingView.release();
        loadingView = null;
    }

    @Override
    public void onWillAppear() {
        // Clears state left by an earlier session before the new login starts. handleLoginSuccess
        // writes USER_STATE again, and handleLoginFailure removes it.
        AtspService2.sharedInstance().secureStore().remove("HAS_SILENCE_PUSH_DATA");
        AtspService2.sharedInstance().secureStore().remove("USER_STATE");
        if (autoLoginAvailable) {
            AtspService2.sharedInstance().autoLogin();
        } else {
            // Cached support URLs are dropped only before a manual login. The auto-login path
            // keeps them until downloadSupportUrls runs.
            clearCachedUrls();
            AtspService2.sharedInstance().login(username, password);
        }

        mainActivity().getBackgroundView().resetState();
        mainActivity().getBackgroundView().startAnimation();
        mainActivity().getVehicleView().prepareForLogin();
    }

    @Override
    public void onWillDisappear() {
        // Once these delegates are removed, service events no longer reach this section, so a
        // login result that arrives later is not handled here.
        liveStatusView.stopAnimations();
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoginSuccess, loginSuccessDelegate);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoginFailed, loginFailedDelegate);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.FetchUserInfo, fetchUserInfoDelegate);
    }

    /**
     * Called from the LoginSuccess delegate. It builds a map from each vehicle's VIN to its
     * destination country code, so two vehicles give two entries and a repeated VIN keeps the last
     * code.
     */
    private void downloadSupportUrls() {
        loginAnalytics.setThirdStepTime(System.currentTimeMillis());
        // Both keys are removed first, so a save time from an earlier download does not survive
        // when this download reports false.
        AppData.getInstance().getValueStore().remove("support_url");
        AppData.getInstance().getValueStore().remove("external_url_save_time");
        ArrayMap countryUrls = new ArrayMap();
        for (Vehicle vehicle : AtspService2.sharedInstance().user().getVehicles()) {
            countryUrls.put(vehicle.vin(), vehicle.getDestinationCountryCode());
        }

        // The Kotlin Function1 is served through invoke, which casts the result to Boolean and
        // passes it to handleResult.
        SupportUrlDownloader.download(Utility.getEnvironmentName(mainActivity()), countryUrls, new Function1() {
            public Unit handleResult(Boolean hasLatestValue) {
                DLog.logDebug("getExternalUrl", "invoke:: " + hasLatestValue);
                // The save time is written only when the downloader reports the latest value.
                // onSupportUrlsReady follows either way, so a download without a new value does
                // not stop the login.
                if (hasLatestValue) {
                    AppData.getInstance().getValueStore().putLong("external_url_save_time", System.currentTimeMillis());
                }
                ConnectingSection.this.onSupportUrlsReady(countryUrls);
                return null;
            }

            @Override
            public Object invoke(Object result) {
                return handleResult((Boolean) result);
            }
        });
    }

    /**
     * The end time is stamped first so that the duration covers the whole login. With auto-login,
     * username is null or empty, so the value under mmc_vehicle_color_type is reported instead.
     * The duration key depends on getSuccess, so callers set success beforehand; for example, a
     * failed login yields username, time_taken_login_fail and isSuccess = false.
     */
    private HashMap buildLoginAnalyticsParams() {
        loginAnalytics.setEndTime(System.currentTimeMillis());
        HashMap params = new HashMap();
        String currentUser = username;
        if (TextUtils.isEmpty(currentUser)) {
            currentUser = AppData.getInstance().getSecureStorage().get("mmc_vehicle_color_type");
        }
        params.put("username", currentUser);
        if (loginAnalytics.getSuccess()) {
            params.put("time_taken_login_success", String.valueOf(loginAnalytics.getDurationSeconds()));
        } else {
            params.put("time_taken_login_fail", String.valueOf(loginAnalytics.getDurationSeconds()));
        }
        params.put("isSuccess", String.valueOf(loginAnalytics.getSuccess()));
        return params;
    }

    /**
     * BuildUtils.INSTANCE.isEnabled selects the sandbox app id and access token, and otherwise the
     * production ones. Both go to configurePushModule, and onSdkInitialized receives the
     * initialization status.
     */
    private void configureMarketingCloud() {
        String marketingCloudAppId;
        String marketingCloudAccessToken;
        if (BuildUtils.INSTANCE.isEnabled()) {
            marketingCloudAppId = getString(R.string.marketing_cloud_sandbox_app_id);
            marketingCloudAccessToken = getString(R.string.marketing_cloud_sandbox_access_token);
        } else {
            marketingCloudAppId = getString(R.string.marketing_cloud_app_id);
            marketingCloudAccessToken = getString(R.string.marketing_cloud_access_token);
        }

        SFMCSdk.configure(MMCApplication.getInstance(), SFMCSdkModuleConfig.build(builder -> configurePushModule(marketingCloudAppId, marketingCloudAccessToken, builder)), this::onSdkInitialized);

        MarketingCloudSdk.setLogLevel(2);
        MarketingCloudSdk.setLogListener(new MCLogListener.AndroidLogListener());
    }

    /**
     * Push registration waits until a contact key is set, and updateContactKey sets one only for
     * an account with a US vehicle and a username.
     */
    private Unit configurePushModule(String appId, String accessToken, SFMCSdkModuleConfig.Builder builder) {
        builder.setPushModuleConfig(MarketingCloudConfig.builder()
                .setApplicationId(appId)
                .setAccessToken(accessToken)
                .setSenderId(getString(R.string.marketing_cloud_sender_id))
                .setMarketingCloudServerUrl(getString(R.string.marketing_cloud_server_url))
                .setMid(getString(R.string.marketing_cloud_mid))
                .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(R.drawable.ic_notification))
                .setDelayRegistrationUntilContactKeyIsSet(true)
                .build(MMCApplication.getInstance()));
        return null;
    }

    private Unit onSdkInitialized(InitializationStatus initializationStatus) {
        // Push setup runs only for status 1. For any other status this callback does nothing.
        if (initializationStatus.getStatus() == 1) {
            requestSdkSetup();

            // Push is enabled only when the account has a US vehicle and is disabled otherwise.
            if (AppData.getInstance().hasUsVehicle()) {
                MarketingCloudSdk.getInstance().getPushMessageManager().enablePush();
            } else {
                MarketingCloudSdk.getInstance().getPushMessageManager().disablePush();
            }
        }

        return null;
    }

    /**
     * With at least one vehicle, the bottom bar and the remote operation screen open and FOTA
     * state is refreshed. An empty array leads to EmptySection instead.
     */
    private void openMainScreen(Vehicle[] vehicles) {
        if (vehicles.length >= 1) {
            mainActivity().setupBottomBar(false);
            mainActivity().openRemoteOperation();
            mainActivity().refreshVehicleFota();
        } else {
            changeSection(new EmptySection(mainActivity()));
        }
    }

    /**
     * availableSlots is called for the selected vehicle, then openMainScreen is posted with zero
     * delay. It therefore runs on a later pass of the UI thread's message loop rather than inline,
     * since loadUserVehicles calls this method on the UI thread.
     */
    private void downloadVehicleImages(Vehicle vehicle, final Vehicle[] vehicles) {
        VehicleImageDownloadingHelper.INSTANCE.availableSlots(vehicle);
        DLog.logDebug("ConnectingSection", "Delay time to downloading vehicle images in " + 0);
        new Handler().postDelayed(() -> openMainScreen(vehicles), 0);
    }

    private void openMainActivity() {
        // Passes loginSucceeded so that the force update screen gets the login result.
        mainActivity().showForceUpdate(loginSucceeded);
    }

    /**
     * A required force update takes priority over the login result and opens after 1100 ms.
     * Otherwise only a failed login is handled here, because on success the navigation comes from
     * loadUserVehicles.
     */
    private void routeAfterLogin() {
        if (AppData.getInstance().isForceUpdateRequired(mainActivity())) {
            new Handler().postDelayed(this::openMainActivity, 1100);
        } else if (!loginSucceeded) {
            handleLoginFailure();
        }
    }

    /**
     * Runs the routing that handles the login result on the UI thread.
     */
    private void postRouteAfterLogin() {
        mainActivity().runOnUiThread(this::routeAfterLogin);
    }

    /**
     * Data source callback for languageComponent. It applies the locale and country, stores the
     * preferred language code, and returns Unit.INSTANCE as the Kotlin function type needs.
     */
    private Unit handleLanguageChange(LanguagesEnum language, RegionAndCountry.CountryEnum countryEnum) {
        Utility.applyLocaleAndCountry(mainActivity(), language, countryEnum);
        Utility.setPreferredLanguageCode(mainActivity(), language.getLocale());
        return Unit.INSTANCE;
    }

    /**
     * The contact key is taken from the current AtspService2 user and committed only when AppData
     * reports a US vehicle and the account has a username.
     */
    private static void updateContactKey(SFMCSdk sdk) {
        MarketingCloudSdk marketingCloudSdk = MarketingCloudSdk.getInstance();
        UserAccount account = AtspService2.sharedInstance().user();
        if (AppData.getInstance().hasUsVehicle() && account != null && account.username() != null) {
            marketingCloudSdk.getRegistrationManager().edit().setContactKey(account.username()).commit();
        }
    }

    /**
     * The checks run in a fixed order and the first match returns: service failure during login,
     * then HTTP 401, then the connect timed out message, then a LoginFailureReason of
     * invalidCredentials. Anything else falls through to the generic path at the end. Every path
     * sends a LoginFailed event with login_fail_reason and opens a LoginSection.
     */
    private void handleLoginFailure() {
        AtspService2.sharedInstance().secureStore().remove("USER_STATE");  // reset USER_STATE
        // Success has to be false before buildLoginAnalyticsParams runs, so that the duration is
        // reported under time_taken_login_fail.
        loginAnalytics.setSuccess(false);
        mainActivity().hideNavigationButtons();
        mainActivity().hideSystemUi();
        mainActivity().getVehicleView().clearVehicle();
        mainActivity().dismissProgress();
        HashMap loginAnalyticsParams = buildLoginAnalyticsParams();
        // A service failure during login opens a LoginSection that skips its fingerprint check and
        // shows the session error message.
        if (loginErrorInfo.containsKey("info") &&
                loginErrorInfo.get("info") != null &&
                loginErrorInfo.get("info").equals(AtspService2.LoginErrorKind.SERVICE_FAILURE_DURING_LOGIN.toString())) {
            loginAnalyticsParams.put("login_fail_reason", LoginFailureReason.getRefreshTokenFailed.toString());
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LoginFailed.toString(), loginAnalyticsParams);
            LoginSection loginSection = new LoginSection(mainActivity());
            loginSection.setSkipFingerprintCheck(true);
            changeSection(loginSection);
            showFailurePopup(mainActivity(), getString(R.string.SessionErrorMessage), null);
            return;
        }

        com.valrira.atsp.service.model.exception.Error serviceError = (com.valrira.atsp.service.model.exception.Error) loginErrorInfo.get("atsp_service_error");
        // A 401 status is reported as invalid credentials. clearDataIfVehicleChanged then clears
        // fingerprint data if the entered username differs from the stored one.
        if (serviceError != null && serviceError.getStatusCode() == 401) {
            loginAnalyticsParams.put("login_fail_reason", LoginFailureReason.invalidCredentials.toString());
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LoginFailed.toString(), loginAnalyticsParams);
            clearDataIfVehicleChanged();
            changeSection(new LoginSection(mainActivity()));
            showFailurePopup(mainActivity(), getString(R.string.LoginInvalidUserPass) + "\n\n" + getString(R.string.LoginPleaseTryAgain), null);
            return;
        }

        // A timeout is recognised only by this exact error message text.
        if (serviceError != null && serviceError.getErrorMessage().equals("connect timed out")) {
            loginAnalyticsParams.put("login_fail_reason", LoginFailureReason.timeOut.toString());
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LoginFailed.name(), loginAnalyticsParams);
            changeSection(new LoginSection(mainActivity()));
            showFailurePopup(mainActivity(), getString(R.string.Error_TimedOut), null);
            return;
        }

        // A reason given in the event data is reported as it is, and only invalidCredentials,
        // matched ignoring case, gets its own path. Without the key, unknowReason is reported.
        if (loginErrorInfo.containsKey("LoginFailureReason")) {
            String loginFailureReason = loginErrorInfo.get("LoginFailureReason").toString();
            loginAnalyticsParams.put("login_fail_reason", loginErrorInfo.get("LoginFailureReason").toString());
            if (loginFailureReason.equalsIgnoreCase(LoginFailureReason.invalidCredentials.toString())) {
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LoginFailed.toString(), loginAnalyticsParams);
                clearDataIfVehicleChanged();
                changeSection(new LoginSection(mainActivity()));
                showFailurePopup(mainActivity(), getString(R.string.LoginInvalidUserPass) + "\n\n" + getString(R.string.LoginPleaseTryAgain), null);
                return;
            }
        } else {
            loginAnalyticsParams.put("login_fail_reason", LoginFailureReason.unknowReason.toString());
        }
        // Generic path: checkForSimpleErrorReason receives the session error message and the
        // service error, which can be null here.
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LoginFailed.toString(), loginAnalyticsParams);
        changeSection(new LoginSection(mainActivity()));
        checkForSimpleErrorReason(getString(R.string.SessionErrorMessage), serviceError);
    }

    /**
     * Called from onSupportUrlsReady after the support URL download has finished.
     */
    private void handleLoginSuccess() {
        mainActivity().connectionIndicatorView.setVisibility(View.VISIBLE);
        mainActivity().connectionIndicatorView.setBackgroundColor(Color.GRAY);
        if (username == null) {
            com.valrira.atsp.service.extras.Utility.log("username is null");
        }
        if (password == null) {
            com.valrira.atsp.service.extras.Utility.log("password is null");
        }
        // Credentials are handled only when both are non-empty, which happens only on the manual
        // login path.
        if (username != null && !username.isEmpty()) {
            if (password != null && !password.isEmpty()) {
                // savedVehicleColorType holds the value stored before this login. When it is null,
                // equals returns false, so the PINs are cleared just as for a different user.
                if (!username.equals(savedVehicleColorType)) {
                    // different user than the stored one
                    AppData.getInstance().clearPin();
                    AppData.getInstance().clearPins();
                }
                // The username is stored under mmc_vehicle_color_type and the password under
                // mmc_vehicle_type only when biometrics are supported. Later logins,
                // clearDataIfVehicleChanged and analytics read the username key back.
                if (AppData.getInstance().isBiometricSupported(mainActivity())) {
                    AppData.getInstance().getSecureStorage().put("mmc_vehicle_color_type", username);
                    AppData.getInstance().getSecureStorage().put("mmc_vehicle_type", password);
                }
            }
        }
        // The selected vehicle's user and country code are read only when a vehicle is selected.
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        if (vehicle != null) {
            mainActivity().getVehicleView().showVehicle(vehicle, true);
            String languageCode = vehicle.user().getProfile().getLanguageCode();
            String countryCode = vehicle.getDestinationCountryCode();
            // Empty codes are skipped. The country code alone sets the language tag, and the
            // language code together with it sets the locale.
            if (!countryCode.isEmpty()) {
                languageComponent.setLanguageTag(countryCode);
            }
            if (!languageCode.isEmpty()) {
                languageComponent.setLocale(languageCode, countryCode);
            }
        }
        mainActivity().fetchAppConfigIfNeeded();
        // The data source is set after the vehicle's locale has been applied, and later language
        // changes then go through handleLanguageChange.
        languageComponent.setDataSource((language, country) -> handleLanguageChange(language, country));

        // USER_STATE is written before the vehicles load, and onWillAppear and handleLoginFailure
        // remove it again.
        AtspService2.sharedInstance().secureStore().put("USER_STATE", "logged_in");
        loadUserVehicles();

        AtspService2.sharedInstance().sendDeviceToken();
        TimezoneManager.INSTANCE.updateTimezoneIfNeeded(mainActivity());

        // Success is set before the params are built, so the duration is reported under
        // time_taken_login_success.
        loginAnalytics.setSuccess(true);
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LoginSuccess.toString(), buildLoginAnalyticsParams());
        VehicleWakeUpManager.INSTANCE.wakeUpVehicleIfNeeded(mainActivity());
        VehicleLockStatusManager.Companion.getInstance(mainActivity()).suppressUpdates();
    }

    /**
     * Keeps the failure data for handleLoginFailure and finishes the loading view with false.
     * Routing happens when onLoadingFinished posts routeAfterLogin.
     */
    private void onLoginFailed(HashMap data) {
        loginErrorInfo = data;
        loginSucceeded = false;
        loadingView.finishLoading(false);
    }

    /**
     * Sets loginSucceeded and finishes the loading view again, as the LoginSuccess delegate
     * already did. loadingView is checked for null because onDidDisappear may have released it.
     */
    private void onSupportUrlsReady(ArrayMap urls) {
        loginSucceeded = true;
        handleLoginSuccess();
        if (loadingView != null) {
            loadingView.finishLoading(true);
        }
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status text changes only when no value in the map is the Japan country code.
                // Marketing Cloud is configured in every case.
                if (!urls.containsValue(RegionAndCountry.CountryEnum.JAPAN.getCode())) {
                    liveStatusView.animateTextChange(R.string.GetStarted_bdu, 0L);
                }
                configureMarketingCloud();
            }
        });
    }

    private void requestSdkSetup() {
        // Once the SDK instance is available, updateContactKey sets the contact key that push
        // registration waits for.
        SFMCSdk.requestSdk(sdk -> updateContactKey(sdk));
    }

    /**
     * Called from handleLoginSuccess. For a user with a selected vehicle, it loads notifications
     * for the account's accountDN and posts the image download and main screen step to the UI
     * thread.
     */
    public void loadUserVehicles() {
        final Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        final UserAccount user = AtspService2.sharedInstance().user();
        // Without both a selected vehicle and a user, nothing is loaded. Only an account without
        // vehicles is still sent on to the main screen from here.
        if (vehicle != null && user != null) {
            final Vehicle[] vehicles = user.getVehicles();
            AppData.getInstance().loadNotifications(mainActivity(), user.accountDN());
            mainActivity().runOnUiThread(() -> downloadVehicleImages(vehicle, vehicles));
        } else if (user != null && user.getVehicles().length == 0) {
            mainActivity().runOnUiThread(() -> openMainScreen(user.getVehicles()));
        }
    }
}
