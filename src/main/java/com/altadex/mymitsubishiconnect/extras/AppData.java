/*
 * Acts as the process-wide holder of app state and settings, reached through the lazily created
 * singleton that getInstance returns. Most settings live in a private SharedPreferences file named
 * "mmc-preferences". Sensitive values and the selected-vehicle VIN go through the value store and
 * secure storage that initSecureStore builds, so initSecureStore must run before any method that
 * uses them. The cloud app-config map enters through applyAppConfig, which hands each section to
 * small apply helpers that copy one field into preferences; the getters later read those keys back
 * with their own defaults. Region-support JSON kept in the value store is parsed again on each
 * call to derive help, terms and video links, with built-in constants as fallbacks. Per-user
 * notifications are kept as a serialized map in a private file, alongside a persisted counter, an
 * in-memory count cache and a weakly held listener that is told after each change.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.CustomEnv;
import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.altadex.mymitsubishiconnect.MMCApplication;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.interfaces.INotificationUpdate;
import com.altadex.mymitsubishiconnect.models.Notification;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.DataStore;

import keyvalue.ReadableStore;
import keyvalue.ReadWriteStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class AppData {
    private static final String TAG = "AppData";
    /**
     * Created on the first getInstance call and reused afterwards; every method here that calls
     * AppData.getInstance() internally works on this same object.
     */
    protected static AppData instance;
    // connectivity stuff
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * Built with the name "mmc"; the constructor attaches an AppActions handler to it before any
     * caller can reach it through getDataStore.
     */
    private final DataStore dataStore = new DataStore("mmc");
    private Section section;
    /**
     * Kept only in memory. setPin sets it from the current vehicle's pin cache time, and
     * isPinExpired, clearPin and clearPinExpiry drop it, so after a process restart the cached pin
     * counts as expired.
     */
    private Date pinExpiry;
    private boolean refreshPending = false;
    private String lastOperationMessage;
    private boolean lastOperationSuccess;
    /** The product code of the first package the store's package list loaded. */
    private String productCode;
    public boolean isReady = false;


    protected AppData() {
        this.dataStore.setHandler(new AppActions());
    }

    /**
     * Null until initSecureStore creates it, so value-store users such as findSelectedVehicleIndex
     * and migrateToSecureStore need that call to have happened first.
     */
    private ValueStore valueStore;
    /**
     * Built over the value store and the key-store helper; it holds the pin, the refresh token,
     * the device token and the recent username.
     */
    private SecureStorage secureStorage;
    private BiometricUtility biometricUtility;
    /**
     * Stays null when its construction in initSecureStore throws; hasSecureStorage reports exactly
     * that state.
     */
    private KeyStoreUtility keyStoreUtility;

    /**
     * <doc> Method for retrieving the help user manual url<br>
     * access : public<br>
     * <br>
     * returnType : String - retuns Help user manual url.<br>
     * <br>
     * exception : -<br>
     * <doc/>
     */
    public String getSupportUrl(Context context) {
        String manualUrl;
        // When the region support JSON was never stored, only the region preference decides the
        // manual URL: region EU gives Constants.eurManualUrl, and any other region, including the
        // "US" default, gives Constants.eclipseCrossManualUrl.
        if (!AppData.getInstance().getValueStore().contains("mmc_region_support_url")) {
            manualUrl = getRegion(context).equals(RegionAndCountry.RegionEnum.EU.code) ? Constants.eurManualUrl : Constants.eclipseCrossManualUrl;
            return manualUrl;

        } else {
            String supportUrl = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
            // The stored value is parsed as SupportUrl JSON on every call; nothing is cached
            // between calls.
            SupportUrl supportObjectFromSupportUrl = new Gson().fromJson(supportUrl, SupportUrl.class);
            // A help section with a non-empty manual URL wins. A missing help section, a null URL
            // or an empty string all fall back to the same region rule as above.
            if (supportObjectFromSupportUrl.getHelp() != null && supportObjectFromSupportUrl.getHelp().getManualUrl() != null && !supportObjectFromSupportUrl.getHelp().getManualUrl().isEmpty()) {
                manualUrl = supportObjectFromSupportUrl.getHelp().getManualUrl();
                return manualUrl;
            } else {
                manualUrl = getRegion(context).equals(RegionAndCountry.RegionEnum.EU.code) ? Constants.eurManualUrl : Constants.eclipseCrossManualUrl;
                return manualUrl;
            }
        }

    }

    public void saveAppConfigDate(Context context, long value) {
        // Written with apply, so the timestamp reaches disk in the background; isAppConfigStale
        // reads it back under the same key.
        setLongPrefAsync(context, "appconfigdatadate", value);
    }

    public ReadWriteStore getValueStore() {
        return valueStore;
    }

    /**
     * <doc> Method for retrieving the stored support link<br>
     * access : public<br>
     * <br>
     * returnType : String - retuns Help support link<br>
     * <br>
     * exception : -<br>
     * <doc/>
     */
    public String getSupportLink() {
        // Unlike getSupportUrl, there is no region fallback here: the result stays an empty string
        // unless the stored JSON has a support info block with a non-null link.
        String supportUrl = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
        SupportUrl supportObjectFromSupportUrl;
        String supportUrlLink = "";

        if (supportUrl != null && !supportUrl.isEmpty()) {
            supportObjectFromSupportUrl = new Gson().fromJson(supportUrl, SupportUrl.class);
            if (supportObjectFromSupportUrl.getSupportInfo() != null) {
                if (supportObjectFromSupportUrl.getSupportInfo().getLink() != null) {
                    supportUrlLink = supportObjectFromSupportUrl.getSupportInfo().getLink();
                }
            }
        }
        return supportUrlLink;
    }

    public int findSelectedVehicleIndex(UserAccount user) {
        // The selection is stored per account under "vehicle_context_vin_" plus the account DN, so
        // each account keeps its own chosen vehicle; saveSelectedVehicle writes this key.
        String vehicleVin = getValueStore().getStringOrNull("vehicle_context_vin_" + user.accountDN());
        if (null == vehicleVin) {
            return -1;
        }

        Vehicle[] vehicles = user.getVehicles();
        int len = vehicles.length;
        // Matches by VIN rather than by position, so the index follows the vehicle if the
        // account's list is reordered. The result is -1 when no selection is stored or when the
        // stored VIN is no longer in the list.
        for (int i = 0; i < len; i++) {
            if (vehicles[i].vin().equals(vehicleVin)) {
                return i;
            }
        }
        return -1;
    }

    public String getPin() {
        // Reads the pin from secure storage; setPin and clearPin maintain this key.
        return getSecureStorage().get("pin");
    }

    public static AppData getInstance() {
        if (null == instance) {
            instance = new AppData();
        }
        return instance;
    }

    /**
     * <doc> Method for retrieving the Terms & Conditions link<br>
     * access : public<br>
     * <br>
     * returnType : String - retuns Terms & Condition Link.<br>
     * <br>
     * exception : -<br>
     * <doc/>
     */
    public String getTermsAndConditionsLink() {
        SupportUrl supportObjectFromSupportUrl;
        String supportUrl = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
        // Starts from Constants.TermAndCondition.privacyJsonUrl and replaces it only when stored
        // JSON exists and has a help section. In that case the help's terms link is returned as it
        // is, even when it is null.
        String idLink = Constants.TermAndCondition.privacyJsonUrl;
        if (supportUrl != null && !supportUrl.isEmpty()) {
            supportObjectFromSupportUrl = new Gson().fromJson(supportUrl, SupportUrl.class);

            if (supportObjectFromSupportUrl.getHelp() != null) {
                idLink = supportObjectFromSupportUrl.getHelp().getTermsLink();
            }
            return idLink;
        }

        return idLink;

    }

    /**
     * <doc>
     *
     * @param configInfo , add the AppConfig details data <br>
     *                   access : public<br>
     *                   <br>
     *                   <br>
     *                   exception : -<br>
     *                   <doc/>
     */
    public void applyAppConfig(Context context, HashMap configInfo) throws JSONException {

        // Expects the parsed config under the key "config". If that entry is absent, configData is
        // null and nothing is written, not even the fetch date.
        JSONObject configData = (JSONObject) configInfo.get("config");
        if (configData != null) {
            // The fetch date is stored before any section is read, so isAppConfigStale treats the
            // config as fresh for today even if a later read throws partway through.
            saveAppConfigDate(context, new Date().getTime());
            //reading registration config part
            JSONObject registrationData = configData.getJSONObject("registration");
            if (registrationData != null) {
                // Each helper copies one field into preferences with apply. Most of them skip
                // absent or empty values, so a previously stored value survives a config that
                // omits the field.
                applyRegistrationType(context, registrationData);
                applyVerificationFrequency(context, registrationData);
                applyPromoPkgRequired(context, registrationData);
                applyPromoCodeRequired(context, registrationData);
                applyMktNotifEnabled(context, registrationData);
                applyPrivacyTcEnabled(context, registrationData);
                applyCallWaitTime(context, registrationData);
                applySosTcEnabled(context, registrationData);
                applyDataSharingConsent(context, registrationData);
            }
            //reading help config part
            JSONObject helpData = configData.getJSONObject("help");
            if (helpData != null) {
                applyHelpEnabled(context, helpData);
                applyFeedbackEnabled(context, helpData);
                applyContactUsEnabled(context, helpData);
            }
            //reading loginData config part
            if (configData.has("Login")) {
                applyTouchIdEnabled(context, configData.getJSONObject("Login"));
            }
            //Language config part
            applyLanguages(context, configData);

            applyForceUpdate(context, configData);

            // reading general data part
            if (configData.has("general")) {
                JSONObject generalData = configData.getJSONObject("general");
                applyWakeUpSms(context, generalData);
                applyWakeUpSmsInterval(context, generalData);
                applyServiceConfigurationRefresh(context, generalData);
            }
        }
    }

    private void applyWakeUpSmsInterval(Context context, JSONObject generalData) throws JSONException {
        if (generalData.has("wakeupSMS_interval")) {
            // Stored as a string without an emptiness check, unlike the registration helpers;
            // getWakeUpSmsInterval returns null only when this key was never written.
            setStringPrefAsync(context, "wakeupSMS_interval", generalData.getString("wakeupSMS_interval"));
        }
    }

    private void applyWakeUpSms(Context context, JSONObject generalData) throws JSONException {
        // Same pattern for the send flag, which getWakeUpSms reads back and which is null when the
        // config never supplied it.
        if (generalData.has("wakeupSMS_sendWakeUpSMS")) {
            setStringPrefAsync(context, "wakeupSMS_sendWakeUpSMS", generalData.getString("wakeupSMS_sendWakeUpSMS"));
        }
    }

    private void applyServiceConfigurationRefresh(Context context, JSONObject generalData) throws JSONException {
        if (generalData.has("serviceConfigurationRefresh")) {
            setStringPrefAsync(context, "serviceConfigurationRefresh", generalData.getString("serviceConfigurationRefresh"));
        }
    }

    private void applyTouchIdEnabled(Context context, JSONObject loginData) throws JSONException {
        if (loginData.has("isTouchIDEnabled")) {
            // JSONObject.getBoolean accepts a JSON boolean or the strings "true" and "false". Any
            // other value throws JSONException, which aborts the remaining steps of
            // applyAppConfig.
            setBooleanPrefAsync(context, "isTouchIDEnabled", loginData.getBoolean("isTouchIDEnabled"));
        }
    }

    private void applyDataSharingConsent(Context context, JSONObject registrationData) throws JSONException {
        if (registrationData.has("dataSharingConsentEnabled")) {
            String dataSharingConsentEnabled = registrationData.getString("dataSharingConsentEnabled");
            // An empty string from the config is ignored, leaving any earlier value or the "false"
            // that applyRegistrationDefaults writes.
            if (MMCTextUtils.isNonEmpty(dataSharingConsentEnabled)) {
                setStringPrefAsync(context, "dataSharingConsentEnabled", dataSharingConsentEnabled);
            }
        }
    }

    private void applyCallWaitTime(Context context, JSONObject registrationData) throws JSONException {
        //Setting default time if time is not configured by cloud
        setStringPrefAsync(context, "bCallWaitTime", "120");
        // The default "120" written just above is replaced when the config supplies a non-empty
        // value. Both writes go to the same preferences in order, so the later value is the one
        // read back.
        if (registrationData.has("bCallWaitTime")) {
            String bCallWaitTime = registrationData.getString("bCallWaitTime");
            if (MMCTextUtils.isNonEmpty(bCallWaitTime)) {
                setStringPrefAsync(context, "bCallWaitTime", bCallWaitTime);
            }
        }
    }

    private void applySosTcEnabled(Context context, JSONObject registrationData) throws JSONException {
        if (registrationData.has("sosTCEnabled")) {
            String sosTCEnabled = registrationData.getString("sosTCEnabled");
            if (MMCTextUtils.isNonEmpty(sosTCEnabled)) {
                setStringPrefAsync(context, "sosTCEnabled", sosTCEnabled);
            }
        }
    }

    private void applyContactUsEnabled(Context context, JSONObject helpData) throws JSONException {
        if (helpData.has("contactusEnabled")) {
            // Stored as a real boolean, so isContactUsEnabled reads it with getBoolean and a
            // default of false; the feedback and help helpers below pair with isFeedbackEnabled
            // and isHelpEnabled in the same way.
            setBooleanPrefAsync(context, "contactusEnabled", helpData.getBoolean("contactusEnabled"));
        }
    }

    private void applyFeedbackEnabled(Context context, JSONObject helpData) throws JSONException {
        if (helpData.has("feedbackEnabled")) {
            setBooleanPrefAsync(context, "feedbackEnabled", helpData.getBoolean("feedbackEnabled"));
        }
    }

    private void applyHelpEnabled(Context context, JSONObject helpData) throws JSONException {
        if (helpData.has("helpEnabled")) {
            setBooleanPrefAsync(context, "helpEnabled", helpData.getBoolean("helpEnabled"));
        }
    }

    private void applyLanguages(Context context, JSONObject configData) throws JSONException {
        // Stores the whole array as its JSON text under "languagearray". applyRegistrationDefaults
        // writes a one-entry English array only while this key is still empty.
        JSONArray languagesArray = configData.getJSONArray("languages");
        if (null != languagesArray)
            setStringPrefAsync(context, "languagearray", languagesArray.toString());
    }

    private void applyForceUpdate(Context context, JSONObject configData) throws JSONException {
        if (configData.has("forceUpdate")) {
            JSONObject forceUpdateData = configData.getJSONObject("forceUpdate");
            // optString returns an empty string for a missing field, so either value may be absent
            // without throwing, and an empty value leaves the stored one unchanged.
            String isForceUpdateRequired = forceUpdateData.optString("androidForceUpdateRequired");
            String androidBuildNumber = forceUpdateData.optString("androidBuildNumber");
            if (MMCTextUtils.isNonEmpty(isForceUpdateRequired))
                setStringPrefAsync(context, "androidForceUpdateRequired", isForceUpdateRequired);

            if (MMCTextUtils.isNonEmpty(androidBuildNumber))
                setStringPrefAsync(context, "androidBuildNumber", androidBuildNumber);
        }
    }

    private void applyMktNotifEnabled(Context context, JSONObject registrationData) throws JSONException {
        // A non-empty string from the config is stored as is; applyRegistrationDefaults supplies
        // "false" when nothing was stored.
        if (registrationData.has("mktNotifEnabled")) {
            String mktNotifEnabled = registrationData.getString("mktNotifEnabled");
            if (MMCTextUtils.isNonEmpty(mktNotifEnabled)) {
                setStringPrefAsync(context, "mktNotifEnabled", mktNotifEnabled);
            }
        }
    }

    private void applyPrivacyTcEnabled(Context context, JSONObject registrationData) throws JSONException {
        if (registrationData.has("privacyTCEnabled")) {
            String privacyTCEnabled = registrationData.getString("privacyTCEnabled");
            if (MMCTextUtils.isNonEmpty(privacyTCEnabled)) {
                setStringPrefAsync(context, "privacyTCEnabled", privacyTCEnabled);
            }
        }
    }

    /**
     * Stores whether a promo code is required during registration.
     *
     * @param context
     * @param registrationData
     * @throws JSONException
     */
    private void applyPromoCodeRequired(Context context, JSONObject registrationData) throws JSONException {
        // The JSON key "promoRequired" is stored under a different preference name,
        // "promocoderequired". The promo package, verification and type helpers also rename their
        // keys (promopkgrequired, verificationfrequency, registrationtype), so readers must use
        // the preference names.
        if (registrationData.has("promoRequired")) {
            String promoRequired = registrationData.getString("promoRequired");
            if (MMCTextUtils.isNonEmpty(promoRequired)) {
                setStringPrefAsync(context, "promocoderequired", promoRequired);
            }
        }
    }

    /**
     * Stores whether a promo package is required during registration.
     *
     * @param context
     * @param registrationData
     * @throws JSONException
     */
    private void applyPromoPkgRequired(Context context, JSONObject registrationData) throws JSONException {
        if (registrationData.has("promoPkgRequired")) {
            String promoPkgRequired = registrationData.getString("promoPkgRequired");
            if (MMCTextUtils.isNonEmpty(promoPkgRequired)) {
                setStringPrefAsync(context, "promopkgrequired", promoPkgRequired);
            }
        }
    }

    private void applyVerificationFrequency(Context context, JSONObject registrationData) throws JSONException {
        if (registrationData.has("verificationEvery")) {
            // Stored under "verificationfrequency"; when the config never supplies it,
            // applyRegistrationDefaults writes "5".
            String verificationEvery = registrationData.getString("verificationEvery");
            if (MMCTextUtils.isNonEmpty(verificationEvery)) {
                setStringPrefAsync(context, "verificationfrequency", verificationEvery);
            }
        }
    }

    /**
     * <doc> Method for set the registration Type which is extracted from appconfig<br>
     * <br>
     * <br>
     * exception : -<br>
     * <doc/>
     */
    private void applyRegistrationType(Context context, JSONObject registrationData) throws JSONException {
        if (registrationData.has("type")) {
            String typeString = registrationData.getString("type");
            if (MMCTextUtils.isNonEmpty(typeString)) {
                setStringPrefAsync(context, "registrationtype", typeString);
            }
        }
    }

    /**
     * <doc>
     * Returns the support information of the stored region support config, or null if it has no link.
     * <doc/>
     */
    public SupportUrl.SupportInfo getSupportConfig() {
        // Returns the whole support info object rather than just its link, but only when that link
        // is non-null. Callers get null both when no JSON is stored and when the link is missing.
        String supportUrl = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
        SupportUrl supportObjectFromSupportUrl;
        if (supportUrl != null && !supportUrl.isEmpty()) {
            supportObjectFromSupportUrl = new Gson().fromJson(supportUrl, SupportUrl.class);
            if (supportObjectFromSupportUrl.getSupportInfo() != null) {
                if (supportObjectFromSupportUrl.getSupportInfo().getLink() != null) {
                    return supportObjectFromSupportUrl.getSupportInfo();
                }
            }
        }
        return null;
    }

    // Common used application specific methods

    public String getRegionCountry(Context context) {
        return getStringPref(context, "regionCountry");
    }

    /**
     * <doc>
     *
     * @param context, current context
     * @param key,     reference name
     *                 access : public<br>
     *                 <br>
     *                 exception : -<br>
     *                 <doc/>
     */
    public String getStringPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // An absent key reads as an empty string, never null, so callers such as isAustralia can
        // call equalsIgnoreCase on the result directly.
        return settings.getString(key, "");
    }

    /**
     * <doc>
     *
     * @param context,    current context
     * @param key,        reference name
     * @param defaultVal, set the default value
     *                    access : public<br>
     *                    <br>
     *                    exception : -<br>
     *                    <doc/>
     */
    public String getStringPrefOrDefault(Context context, String key, String defaultVal) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // Unlike getStringPref, the caller chooses the fallback. The fallback applies only when
        // the key is absent, not when an empty string is stored.
        return settings.getString(key, defaultVal);
    }

    /**
     * <doc> This Method for retrieving Terms of Service link<br>
     * <br>
     * <br>
     * returnType : String which seves, as terms text<br>
     * <br>
     * exception : -<br>
     * <doc/>
     */
    public String getTermsAndConditionsText() {
        SupportUrl supportObjectFromSupportUrl;
        String supportUrl = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
        // Same shape as getTermsAndConditionsLink, but it starts from
        // Constants.TermAndCondition.termsJsonUrl and takes the help section's terms text, null or
        // not.
        String idText = Constants.TermAndCondition.termsJsonUrl;

        if (supportUrl != null && !supportUrl.isEmpty()) {
            supportObjectFromSupportUrl = new Gson().fromJson(supportUrl, SupportUrl.class);
            if (supportObjectFromSupportUrl.getHelp() != null) {
                idText = supportObjectFromSupportUrl.getHelp().getTermsText();
            }
            return idText;
        }
        return idText;

    }

    public int getNotificationCount(Context context, String user) {
        // Reads the persisted counter that saveNotification increments and resetNotificationCount
        // sets to zero; a missing key gives 0. This counter is separate from the in-memory
        // notificationCounts map and from the number of entries in the file.
        return getIntPref(context, user + "_notification_count");
    }

    public VehicleConfig getVehicleConfig() {
        // Passes whatever getSelectedVehicle returns to VehicleConfig.forVehicle, including null
        // when there is no user or no vehicle.
        return VehicleConfig.forVehicle(getSelectedVehicle());
    }

    public Vehicle getSelectedVehicle() {
        // Returns null when no user is logged in or when the account lists no vehicles.
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return null;
        }

        Vehicle[] vehicles = user.getVehicles();
        if (null == vehicles || vehicles.length == 0) {
            return null;
        }

        int selectedVehicleIndex = findSelectedVehicleIndex(user);
        // A missing or stale selection falls back to the first vehicle and is saved, so this
        // getter can write to the value store. For example, with three vehicles and a stored VIN
        // that matches none of them, the index becomes 0 and the first vehicle's VIN is saved.
        if (selectedVehicleIndex < 0 || selectedVehicleIndex >= vehicles.length) {
            selectedVehicleIndex = 0;
            saveSelectedVehicle(user, selectedVehicleIndex);
        }

        return vehicles[selectedVehicleIndex];
    }

    public String getDestinationCountry(Context context) {
        // The fallback country follows the region: EU gives UK, ASIA gives Japan, and any other
        // region gives United States. A stored "destinationCountry" preference always takes
        // precedence.
        String defaultCountry = RegionAndCountry.CountryEnum.UNITED_STATES.code;
        String region2 = getRegion(context);
        if (region2.equals(RegionAndCountry.RegionEnum.EU.code)) {
            defaultCountry = RegionAndCountry.CountryEnum.UK.code;
        } else if (region2.equals(RegionAndCountry.RegionEnum.ASIA.code)) {
            defaultCountry = RegionAndCountry.CountryEnum.JAPAN.code;
        }
        return getStringPrefOrDefault(context, "destinationCountry", defaultCountry);
    }

    public String getRegion(Context context) {
        // "US" is only the fallback for an absent "region" key; setRegion writes that key.
        return getRegionOrDefault(context, "US");
    }

    public String getRegionOrDefault(Context context, String def) {
        return getStringPrefOrDefault(context, "region", def);
    }

    public String getFirstVideoUrl() {
        String videoUrl;
        // A built-in video link is used when no support JSON is stored, when the JSON has no help
        // section, or when that section has no first video URL. An empty string from the JSON is
        // returned as it is.
        if (!AppData.getInstance().getValueStore().contains("mmc_region_support_url")) {
            videoUrl = "https://youtu.be/JsgEHljy2ig";
            return videoUrl;
        } else {
            String supportValues = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
            SupportUrl supportObjValues = new Gson().fromJson(supportValues, SupportUrl.class);

            if (supportObjValues.getHelp() != null) {
                if (supportObjValues.getHelp().getFirstVideoUrl() != null) {
                    videoUrl = supportObjValues.getHelp().getFirstVideoUrl();
                    return videoUrl;
                } else {
                    videoUrl = "https://youtu.be/JsgEHljy2ig";
                    return videoUrl;
                }

            } else {
                videoUrl = "https://youtu.be/JsgEHljy2ig";
                return videoUrl;
            }

        }
    }

    public String getSecondVideoUrl() {
        String videoUrl;
        // Mirrors getFirstVideoUrl for the second video, with its own built-in fallback link.
        if (!AppData.getInstance().getValueStore().contains("mmc_region_support_url")) {
            videoUrl = "https://youtu.be/UdIKnDhrDiY";
            return videoUrl;
        } else {
            String supportValues = AppData.getInstance().getValueStore().getStringOrNull("mmc_region_support_url");
            SupportUrl supportObjValues = new Gson().fromJson(supportValues, SupportUrl.class);

            if (supportObjValues.getHelp() != null) {
                if (supportObjValues.getHelp().getSecondVideoUrl() != null) {
                    videoUrl = supportObjValues.getHelp().getSecondVideoUrl();
                    return videoUrl;
                } else {
                    videoUrl = "https://youtu.be/UdIKnDhrDiY";
                    return videoUrl;
                }

            } else {
                videoUrl = "https://youtu.be/UdIKnDhrDiY";
                return videoUrl;
            }

        }
    }

    public boolean hasPin() {
        // True when secure storage holds a non-empty pin; setPin only stores trimmed values of
        // four or more characters.
        String pin = getSecureStorage().get("pin");
        return !pin.isEmpty();
    }

    public void initBiometric() {
        // Must run before isBiometricSupported, isBiometricLoginAvailable, authenticateBiometric
        // and resetBiometric, because they all use this field directly.
        biometricUtility = new BiometricUtility();
    }

    public void initSecureStore(Context context) {
        // Order matters here: the value store comes first because both the key-store helper and
        // secure storage are built on it.
        valueStore = new ValueStore(context);

        // A key-store setup that throws is only printed. Secure storage is then built with a null
        // key-store helper, and hasSecureStorage returns false.
        try {
            keyStoreUtility = new KeyStoreUtility(context, getValueStore());
        } catch (Exception e) {
            e.printStackTrace();
        }
        secureStorage = new SecureStorage(getValueStore(), keyStoreUtility);
    }

    /**
     * <doc>Method to check whether current app is in Legacy mode<doc/>
     *
     * @return boolean value
     */
    public boolean isLegacyMode() {
        return false;
    }

    public void applyRegistrationDefaults(Context context) {
        // Fills each registration setting only when its stored value is empty, so values already
        // copied from the app config are kept and this method only fills the gaps.
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "registrationtype"))) {
            setStringPrefAsync(context, "registrationtype", "ICALL");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "promopkgrequired"))) {
            setStringPrefAsync(context, "promopkgrequired", "false");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "promocoderequired"))) {
            setStringPrefAsync(context, "promocoderequired", "false");
        }
        if (!MMCTextUtils.isNonEmpty(String.valueOf(getStringPref(context, "verificationfrequency")))) {
            setStringPrefAsync(context, "verificationfrequency", "5");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "languagearray"))) {

            // The default language list holds a single English (United Kingdom) entry in the same
            // array-of-objects shape that applyLanguages stores.
            setStringPrefAsync(context, "languagearray", "[{\"languageCode\": \"en_GB\",\n" +
                    "\"languageName\": \"English (United Kingdom)\"}]");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "mktNotifEnabled"))) {
            setStringPrefAsync(context, "mktNotifEnabled", "false");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "privacyTCEnabled"))) {
            setStringPrefAsync(context, "privacyTCEnabled", "false");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "sosTCEnabled"))) {
            setStringPrefAsync(context, "sosTCEnabled", "false");
        }
        if (!MMCTextUtils.isNonEmpty(getStringPref(context, "dataSharingConsentEnabled"))) {
            setStringPrefAsync(context, "dataSharingConsentEnabled", "false");
        }
    }

    public boolean isForceUpdateRequired(Context context) {

        try {
            String forceUpdateRequired = getStringPref(context, "androidForceUpdateRequired");
            // True only when the stored flag parses as true and the stored build number parses to
            // more than 670. For example, "true" with "671" gives true and "true" with "670" gives
            // false. A non-numeric build number throws NumberFormatException, which the catch
            // turns into false.
            if (forceUpdateRequired != null && !forceUpdateRequired.isEmpty()
                    && Boolean.parseBoolean(forceUpdateRequired)) {
                String androidBuildNumber = getStringPref(context, "androidBuildNumber");
                if (androidBuildNumber != null && !androidBuildNumber.isEmpty()
                        && Integer.parseInt(androidBuildNumber) > 670) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public ReadableStore getSecureStorage() {
        return secureStorage;
    }

    public void setCalendarPermission(Boolean isChecked) {
        // A null argument is treated as false.
        boolean flag = isChecked != null && isChecked;
        this.setBooleanPref(MMCApplication.getInstance().getApplicationContext(), "calendarPermissionPref",
                flag);
    }

    public boolean isBiometricSupported(Context context) {
        // The status values 0 and 11 from getAuthStatus both count as supported; any other value
        // means unsupported.
        final List<Integer> acceptableErrors = Arrays.asList(0, 11);
        int isSupport = biometricUtility.getAuthStatus(context);
        return acceptableErrors.contains(isSupport);
    }

    public void applyEnvironment(Context context) {
        // Uses "prod" when no environment name was saved.
        String env = getEnvironment(context, "prod");
        if (env.equals("env_custom")) {
            // For the custom environment, the saved CustomEnv JSON is parsed; if that yields null,
            // the service's environment is left as it was.
            CustomEnv customEnv = getCustomEnv(context);
            if (customEnv != null) {
                AtspService2.sharedInstance().setEnvironment(env, customEnv);
            }
        } else {
            AtspService2.sharedInstance().setEnvironment(env);
        }
    }

    public boolean isBiometricLoginAvailable(Context context) {
        // Requires both that the device can authenticate and that initSecureStore managed to
        // create the key-store helper.
        return biometricUtility.canAuthenticate(context) && hasSecureStorage();
    }

    public void setAutoSelectedVehicle(String key) {
        // An empty key is ignored, so the previous auto-selected vehicle stays in place.
        if (key.isEmpty()) {
            return;
        }
        this.setStringPrefAsync(MMCApplication.getInstance().getApplicationContext(),
                "auto_selected_vehicle", key);
    }

    public boolean hasSecureStorage() {
        return keyStoreUtility != null;
    }

    public void saveCustomEnv(Context context, CustomEnv env) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The environment is serialized with Gson under "mmc_env_custom" and then activated
        // through setEnvironment, which saves "env_custom" as the name and calls applyEnvironment
        // to read this JSON back.
        editor.putString("mmc_env_custom", new Gson().toJson(env));
        editor.apply();
        this.setEnvironment(context, "env_custom");
    }

    public boolean isPinExpired() {
        // No expiry means expired. Once the expiry time has passed, it is cleared, so the next
        // setPin starts a fresh period, because setPin only computes a new expiry while this field
        // is null.
        if (pinExpiry == null) {
            return true;
        }
        if (pinExpiry.compareTo(new Date()) < 0) {
            pinExpiry = null;
            return true;
        }
        return false;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isCountryEnabled(boolean isEnabled, String country) {
        // A null country counts as supported, so the result is then just isEnabled; otherwise the
        // country's region must also be supported. For example, isCountryEnabled(true, null) is
        // true, and any call with isEnabled false is false.
        return (null == country || RegionAndCountry.CountryEnum.fromCode(country).getRegion().isSupported()) && isEnabled;
    }

    public void setRefreshPending(boolean pending) {
        this.refreshPending = pending;
    }

    /** The last climate request's message and whether it succeeded, kept in memory. */
    public void setLastOperationMessage(String message) {
        this.lastOperationMessage = message;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setLastOperationSuccess(boolean success) {
        this.lastOperationSuccess = success;
    }

    /**
     * Cache of notification counts keyed by user name. loadNotifications, saveNotification,
     * removeNotification and clearNotifications refresh it, and it is never persisted.
     */
    private final Map notificationCounts = new HashMap();

    /**
     * Held weakly so this long-lived singleton does not keep the listener alive; every
     * notification change checks get() for null before calling onNotificationUpdated.
     */
    private WeakReference<INotificationUpdate> m_updateListener;

    public void saveNotification(Context context, String user, Notification notification) {
        if (context == null) {
            DLog.logInfo(TAG, "Invalid context parameter.");
            return;
        }
        // Blank user names are rejected because the name forms both the file name and the counter
        // key.
        if (user == null || user.trim().isEmpty()) {
            DLog.logInfo(TAG, "Invalid user parameter.");
            return;
        }
        if (notification == null) {
            DLog.logInfo(TAG, "Invalid notification parameter.");
            return;
        }

        // The persisted counter is incremented before the file is written, so it grows even when
        // the write later throws or when the timestamp replaces an existing entry.
        incrementNotificationCount(context, user);

        Map notifications = loadNotifications(context, user);
        // notifications are keyed by their timestamp
        notifications.put(notification.getTimestamp(), notification);
        // The popup is requested before the map is saved and appears only when a section is set.
        showNotificationPopup(context, notification.getMessage());
        ObjectOutputStream outputStream = null;
        try {
            String filename = user + "_notifications";
            DLog.logDebug(TAG, "filename = " + filename);
            // MODE_PRIVATE truncates the file and the whole map is written each time, so the file
            // holds exactly one serialized Map.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(notifications);
            outputStream.close();
            fos.close();
            // The cached count is the number of stored entries, which can differ from the
            // persisted counter that getNotificationCount reads.
            notificationCounts.put(user, notifications.size());
            if (m_updateListener != null && null != m_updateListener.get()) { // notify listener
                m_updateListener.get().onNotificationUpdated();
            }
            DLog.logDebug(TAG, "notification save successful!");
        } catch (FileNotFoundException e) {
            DLog.logDebug(TAG, "File not found.");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public boolean isFingerprintEnabled() {
        return this.getValueStore().getBoolean("is_user_enable_fingerprint", false);
    }

    public void setUpdateListener(INotificationUpdate listener) {
        // A null listener is ignored, so the previous listener stays registered rather than being
        // cleared.
        if (null == listener) {
            return;
        }
        m_updateListener = new WeakReference<>(listener);
    }

    public boolean isAppConfigStale(Context context) {
        // With no saved date the epoch is used, which reads as stale.
        long cfgDate = getLongPref(context, "appconfigdatadate", new Date(0).getTime());
        Calendar cfgDueToday = Calendar.getInstance();
        Calendar cfgDueDay = Calendar.getInstance();
        cfgDueToday.setTimeInMillis(System.currentTimeMillis());
        cfgDueDay.setTimeInMillis(cfgDate);
        // Stale means the saved date falls on a different calendar day in the device's time zone,
        // not that 24 hours have passed. For example, a config saved at 23:50 on day 45 is stale
        // ten minutes later on day 46, while one saved at 00:10 on day 45 stays fresh until
        // midnight.
        return !(cfgDueToday.get(Calendar.DAY_OF_YEAR) == cfgDueDay.get(Calendar.DAY_OF_YEAR)
                && cfgDueToday.get(Calendar.YEAR) == cfgDueDay.get(Calendar.YEAR));
    }

    public boolean hasUsVehicle() {
        boolean isUserHaveUSCountryVehicle = false;
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return isUserHaveUSCountryVehicle;
        }

        Vehicle[] vehicles = user.getVehicles();
        if (null == vehicles || vehicles.length == 0) {
            return isUserHaveUSCountryVehicle;
        }

        int vehicleLength = vehicles.length;
        for (int i = 0; i < vehicleLength; ++i) {
            String countryCode = vehicles[i].getDestinationCountryCode();
            // The first vehicle whose trimmed destination code matches the United States code,
            // ignoring case, ends the search; vehicles with a null code are skipped.
            if (countryCode != null && countryCode.trim().equalsIgnoreCase(RegionAndCountry.CountryEnum.UNITED_STATES.code)) {
                isUserHaveUSCountryVehicle = true;
                break;
            }
        }
        DLog.logDebug(TAG, "isUserHaveUSCountryVehicle :: " + isUserHaveUSCountryVehicle);
        return isUserHaveUSCountryVehicle;
    }

    public void setPackageCurrency(String currency) {
        // A null currency is stored as an empty string, and the write uses commit, so it is on
        // disk before the method returns.
        this.setStringPref(MMCApplication.getInstance().getApplicationContext(),
                "package-currency", currency != null ? currency : "");
    }

    public void clearPin() {
        // Clears both the in-memory expiry and the stored pin, so the next setPin stores its value
        // with putIfAbsent and starts a new expiry period.
        pinExpiry = null;
        getSecureStorage().remove("pin");

    }

    public boolean isJapanUser() {
        // getSelectedVehicle is called again for each check, and each call may save a fallback
        // selection.
        return getSelectedVehicle() != null && RegionAndCountry.CountryEnum.JAPAN.code.equals(getSelectedVehicle().getDestinationCountryCode());
    }

    public void clearPinExpiry() {
        pinExpiry = null;
    }

    public void clearPins() {
        // Needs a logged-in user. It clears the pin token on each vehicle of the account, then
        // removes the stored "pin_token".
        Vehicle[] vehicles = AtspService2.sharedInstance().user().getVehicles();
        if (null != vehicles) {
            for (Vehicle v : vehicles) {
                v.clearPinToken();
            }
        }
        getSecureStorage().remove("pin_token");
    }

    public boolean isJapanPrimaryUser() {
        // The primary and secondary checks split users of Japan-bound vehicles by the selected
        // vehicle's userIsPrimary flag.
        return getSelectedVehicle() != null && RegionAndCountry.CountryEnum.JAPAN.code.equals(getSelectedVehicle().getDestinationCountryCode())
                && getSelectedVehicle().userIsPrimary();

    }

    public void setRequestQueue(RequestQueue newQueue) {
        requestQueue = newQueue;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public boolean isJapanSecondaryUser() {
        return getSelectedVehicle() != null && RegionAndCountry.CountryEnum.JAPAN.code.equals(getSelectedVehicle().getDestinationCountryCode())
                && !getSelectedVehicle().userIsPrimary();
    }

    public void setFingerprintEnabled(boolean flag) {
        this.getValueStore().putBoolean("is_user_enable_fingerprint", flag);
    }

    public Vehicle[] getVehicles() {
        // Returns null rather than an empty array when there is no user or the list is empty, so
        // callers only need a null check.
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return null;
        }

        Vehicle[] vehicles = user.getVehicles();
        if (null == vehicles || vehicles.length == 0) {
            return null;
        }

        return vehicles;
    }

    public boolean isAustralia(Context context) {
        if ((this.getSelectedVehicle()) == null) {
            // Without a selected vehicle, the "country" preference decides, and getStringPref's
            // empty-string default makes the comparison false when nothing was stored. With a
            // vehicle, its destination code decides, compared ignoring case; isJapanCountry and
            // isThailand follow the same rule.
            return this.getStringPref(context, "country").equalsIgnoreCase(RegionAndCountry.CountryEnum.AUSTRALIA.code);
        } else {
            return this.getSelectedVehicle() != null
                    && this.getSelectedVehicle().getDestinationCountryCode().equalsIgnoreCase(RegionAndCountry.CountryEnum.AUSTRALIA.code);
        }
    }

    public void registerPushToken() {
        // When the service can log in automatically, the value stored under
        // "mmc_vehicle_color_type" becomes the user identifier. Otherwise the Firebase instance ID
        // is requested, and setCrashlyticsUserFromToken sets the identifier from its token once
        // the asynchronous request succeeds; nothing is registered for a failed request.
        if (AtspService2.sharedInstance().canAutoLogin()) {
            String vehicleColor = AppData.getInstance().getSecureStorage().get("mmc_vehicle_color_type");
            AtspService2.sharedInstance().setUserIdentifierCrashlytic(vehicleColor);
        } else {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(AppData::setCrashlyticsUserFromToken);
        }
    }

    private static void setCrashlyticsUserFromToken(InstanceIdResult instanceIdResult) {
        String token = instanceIdResult.getToken();
        AtspService2.sharedInstance().setUserIdentifierCrashlytic(token);
    }

    public long getLongPref(Context context, String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public boolean isJapanCountry(Context context) {
        if ((this.getSelectedVehicle()) == null) {
            return this.getStringPref(context, "country").equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.code);
        } else {
            return this.getSelectedVehicle() != null
                    && this.getSelectedVehicle().getDestinationCountryCode().equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.code);
        }
    }

    public void saveSelectedVehicle(UserAccount user, int selectedIndex) {
        Vehicle[] vehicles = user.getVehicles();
        // Only the upper bound is checked: an index at or past the end is ignored, and the
        // previous selection is kept.
        if (selectedIndex < vehicles.length) {
            Vehicle vehicle = vehicles[selectedIndex];
            this.getValueStore().putString(
                    "vehicle_context_vin_" + user.accountDN(), vehicle.vin());
        }
    }

    public String getWakeUpSms(Context context) {
        SharedPreferences settings;
        String text;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the config never supplied this value.
        text = settings.getString("wakeupSMS_sendWakeUpSMS", null);
        return text;
    }

    public boolean isThailand(Context context) {
        if ((this.getSelectedVehicle()) == null) {
            return this.getStringPref(context, "country").equalsIgnoreCase(RegionAndCountry.CountryEnum.THAILAND.code);
        } else {
            return this.getSelectedVehicle() != null
                    && this.getSelectedVehicle().getDestinationCountryCode().equalsIgnoreCase(RegionAndCountry.CountryEnum.THAILAND.code);
        }
    }

    public void authenticateBiometric(FragmentActivity activity, BiometricUtility.AuthType authType, final BiometricUtility.BiometricAuthCallback biometricAuthCallback) {
        biometricUtility.authenticate(activity, authType, biometricAuthCallback);
    }

    public boolean isTouchIdEnabled(Context context) {
        SharedPreferences settings;
        boolean value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // Defaults to true, so this flag stays enabled unless the config explicitly set
        // "isTouchIDEnabled" to false.
        value = settings.getBoolean("isTouchIDEnabled", true);
        return value;
    }

    public boolean isUk(Context context) {
        // Unlike isAustralia, there is no preference fallback: without a selected vehicle the
        // result is false.
        return (this.getSelectedVehicle()) != null
                && this.getSelectedVehicle().getDestinationCountryCode().equalsIgnoreCase(RegionAndCountry.CountryEnum.UK.code);
    }

    public void resetBiometric(Context context) {
        biometricUtility.reset(context);
    }

    public void showNotificationPopup(Context context, final String msg) {
        // Runs only when a section is set. The context must be a MainActivity2, because it is cast
        // to post the popup onto that activity's UI thread.
        if (section != null) {

            ((MainActivity2) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    section.showSuccessPopup(context, msg, null);
                }
            });
        }
    }

    public String getWakeUpSmsInterval(Context context) {
        SharedPreferences settings;
        String text;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        text = settings.getString("wakeupSMS_interval", null);
        return text;
    }

    public boolean isAsean(Context context) {
        if ((this.getSelectedVehicle()) == null) {
            // Without a selected vehicle, the "region" preference is compared; with one, the
            // vehicle's own region is used, ignoring case. isEu and isNorthAmerica follow the same
            // rule.
            return this.getStringPref(context, "region").equalsIgnoreCase(
                    RegionAndCountry.RegionEnum.ASEAN.code);
        } else {
            return this.getSelectedVehicle().getRegion().equalsIgnoreCase(RegionAndCountry.RegionEnum.ASEAN.code);
        }
    }

    public void setFloatPref(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public boolean isContactUsEnabled(Context context) {
        SharedPreferences settings;
        boolean value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        value = settings.getBoolean("contactusEnabled", false);
        return value;
    }

    public boolean isEu(Context context) {
        if ((this.getSelectedVehicle()) == null) {
            return this.getStringPref(context, "region").equalsIgnoreCase(
                    RegionAndCountry.RegionEnum.EU.code);
        } else {
            return this.getSelectedVehicle().getRegion().equalsIgnoreCase(RegionAndCountry.RegionEnum.EU.code);
        }
    }

    public void setIntPref(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // Uses commit, so the write finishes synchronously before returning, unlike the
        // apply-based setters. setLongPref, setStringPref and removePref do the same.
        editor.commit();
    }

    public boolean isFeedbackEnabled(Context context) {
        SharedPreferences settings;
        boolean value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        value = settings.getBoolean("feedbackEnabled", false);
        return value;
    }

    public boolean isNorthAmerica(Context context) {
        if ((this.getSelectedVehicle()) == null) {
            return this.getStringPref(context, "region").equalsIgnoreCase(
                    RegionAndCountry.RegionEnum.NAS.code);
        } else {
            return this.getSelectedVehicle().getRegion().equalsIgnoreCase(RegionAndCountry.RegionEnum.NAS.code);
        }
    }

    public void setLongPref(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public boolean isHelpEnabled(Context context) {
        SharedPreferences settings;
        boolean value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        value = settings.getBoolean("helpEnabled", false);
        return value;
    }

    public boolean isNorthAmericaPost2025(Context context) {
        // A North America region with a stored year of "2025" or later gives true, and "2024"
        // gives false. An empty or non-numeric year throws NumberFormatException, which is printed
        // and yields false.
        boolean isNorthAmerica = isNorthAmerica(context);
        String year = this.getStringPref(context, "year");
        boolean returnValue = false;
        if (isNorthAmerica) {
            try {
                int yearInt = Integer.parseInt(year);
                if (yearInt >= 2025) {
                    returnValue = true;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return returnValue;
    }

    public void setStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBooleanPref(Context context, String key) {
        SharedPreferences settings;
        boolean value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        value = settings.getBoolean(key, false);
        return value;
    }

    public void setMapPref(Context context, String key, Map value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as the map's JSON text; getMapPref parses it back into a HashMap of its top-level
        // entries.
        JSONObject o = new JSONObject(value);
        editor.putString(key, o.toString());
        editor.apply();
    }

    public boolean isCalendarPermissionGranted() {

        // Reads the flag written by setCalendarPermission; it is false when never set.
        return this.getBooleanPref(MMCApplication.getInstance().getApplicationContext(), "calendarPermissionPref");
    }

    public void applySupportUrls() {
        JSONArray urlArray;
        JSONObject urlObj;
        SupportUrl supportUrl;
        String vin;
        Gson mapper = new Gson();
        // Each element of the stored array is parsed into a SupportUrl and attached to the
        // account's vehicle with the same "vin". A JSONException, for instance from a missing
        // "vin", stops the loop, leaving the earlier elements already applied.
        String urls = getInstance().getValueStore().getStringOrNull("support_url");
        try {
            urlArray = new JSONArray(urls);
            for (int iter = 0; iter < urlArray.length(); iter++) {
                urlObj = urlArray.getJSONObject(iter);
                supportUrl = (SupportUrl) mapper.fromJson(urlObj.toString(), SupportUrl.class);
                vin = urlObj.getString("vin");
                AtspService2.sharedInstance().user().getVehicleWithVin(vin).setSupportUrl(supportUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getAutoSelectedVehicle() {
        // Gives an empty string when no vehicle was auto-selected.
        return this.getStringPrefOrDefault(MMCApplication.getInstance().getApplicationContext(),
                "auto_selected_vehicle", "");
    }

    /**
     * <doc>
     * Migrate user credentials and other sensitive information from Shared Prefs to Secure Storage
     * <doc/>
     */
    public void migrateToSecureStore() {
        // see if we've already migrated to secure store
        if (getValueStore().contains("migrated_to_secure_store")) {
            return;
        }

        // A value store without "region" takes the short path. Only the recent username moves into
        // secure storage, and every stored credential and token, including the device token, is
        // deleted rather than migrated.
        if (!getValueStore().contains("region")) {
            if (getValueStore().contains("login_screen_username")) {
                String recentUsername = getValueStore().getStringOrNull("login_screen_username");
                getValueStore().remove("login_screen_username");
                getSecureStorage().putIfAbsent("recent_username", recentUsername);
            }
            getValueStore().remove("devicetoken");
            getValueStore().remove("refresh_token");
            getValueStore().remove("refresh_token_exp");
            getValueStore().remove("secure_storage_username");
            getValueStore().remove("secure_storage_password");
            getValueStore().remove("username");
            // set the migration done flag
            getValueStore().putBoolean("migrated_to_secure_store", true);
            return;
        }

        // Otherwise a stored refresh token is copied into secure storage with putIfAbsent, so an
        // existing secure value is kept; the value-store copy is not removed on this path.
        if (getValueStore().contains("refresh_token")) {
            getValueStore().getStringOrNull("clientId");
            getValueStore().remove("username");
            getValueStore().remove("secure_storage_password");
            if (getValueStore().contains("refresh_token")) {
                String secureStorageRefreshToken = getValueStore().getStringOrNull(
                        "refresh_token"
                );
                getSecureStorage().putIfAbsent("refresh_token",
                        secureStorageRefreshToken);
            }
        } else {
            // delete stored credentials
            getValueStore().remove("secure_storage_username");
            getValueStore().remove("secure_storage_password");
        }

        // The recent username is moved and the device token copied; putIfAbsent again leaves
        // existing secure values untouched.
        if (getValueStore().contains("login_screen_username")) {
            String recentUsername = getValueStore().getStringOrNull("login_screen_username");
            getValueStore().remove("login_screen_username");
            getSecureStorage().putIfAbsent("recent_username", recentUsername);
        }

        if (getValueStore().contains("devicetoken")) {
            String deviceToken = getValueStore().getStringOrNull("devicetoken");
            getSecureStorage().putIfAbsent("devicetoken", deviceToken);
        }
        // set the migration done flag
        getValueStore().putBoolean("migrated_to_secure_store", true);
    }

    public void setLongPrefAsync(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).apply();
    }

    public CustomEnv getCustomEnv(Context context) {
        String content = getStringPrefOrDefault(context, "mmc_env_custom", "");
        CustomEnv customEnv;
        try {
            Gson mapper = new Gson();
            // Any parse exception is printed and turned into null, which applyEnvironment treats
            // as having no custom environment to apply.
            customEnv = (CustomEnv) mapper.fromJson(content, CustomEnv.class);
        } catch (Exception e) {
            customEnv = null;
            e.printStackTrace();
        }
        return customEnv;
    }

    public void setStringPrefAsync(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    public String getEnvironment(Context context, String defEnv) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // Reads the name saved by saveEnvironmentName; defEnv applies only when no name was saved.
        return settings.getString("mmc_env", defEnv);
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setBooleanPrefAsync(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).apply();
    }

    public float getFloatPref(Context context, String key) {
        SharedPreferences settings;
        float value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // An absent key reads as 0.
        value = settings.getFloat(key, 0);
        return value;
    }

    public boolean clearNotifications(Context context, String user) {
        if (context == null) {
            DLog.logInfo(TAG, "Invalid context parameter.");
            return false;
        }
        if (user == null || user.trim().isEmpty()) {
            DLog.logInfo(TAG, "Invalid user parameter.");
            return false;
        }

        try {
            String filename = user + "_notifications";
            // Opening in MODE_PRIVATE truncates the file, and the stream is closed after writing
            // only its header, so a later loadNotifications cannot read a map and returns an empty
            // one. The persisted counter read by getNotificationCount is not reset here;
            // resetNotificationCount does that.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream outputStream = new ObjectOutputStream(fos);

            outputStream.close();
            fos.close();

            notificationCounts.put(user, 0);
            if (m_updateListener != null && null != m_updateListener.get()) { // notify listener
                m_updateListener.get().onNotificationUpdated();
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }

        return true;
    }

    public Map getMapPref(Context context, String key, Map defValue) {
        Map ret;
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        // A missing key reads as "{}" and gives an empty map, not defValue. defValue is used only
        // when the stored text fails to parse, and a null defValue becomes a new empty map.
        String value = settings.getString(key, "{}");
        JSONObject o;
        try {
            o = new JSONObject(value);
            Iterator<String> iter;
            String current;
            iter = o.keys();
            ret = new HashMap();
            while (iter.hasNext()) {
                current = iter.next();
                // Values are whatever JSONObject.get returns, so nested objects stay JSONObject or
                // JSONArray instead of becoming maps or lists.
                ret.put(current, o.get(current));
            }
        } catch (Exception e) {
            if (defValue != null) {
                ret = defValue;
            } else {
                ret = new HashMap();
            }
        }
        return ret;
    }

    public void removePref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    public void setPin(String str) {
        if (str == null) {
            return;
        }
        // For example, "  1234 " is trimmed to "1234" and stored, while null or "123" is ignored.
        str = str.trim();

        if (str.length() < 4) {
            return;
        }

        // The expiry is set only when none is pending, so repeated calls do not extend it. The
        // period, in seconds, comes from the current vehicle's pin cache time.
        if (pinExpiry == null) {
            Calendar future = Calendar.getInstance();
            future.add(Calendar.SECOND, Utility.getCurrentVehicle().getPinCacheTime());
            pinExpiry = future.getTime();
        }
        // putIfAbsent keeps a pin that is already stored, so clearPin must remove it before a
        // different pin can be stored.
        getSecureStorage().putIfAbsent("pin", str);

    }

    public boolean removeNotification(Context context, String user, long timeStamp) {
        if (context == null) {
            DLog.logInfo(TAG, "Invalid context parameter.");
            return false;
        }
        if (user == null || user.trim().isEmpty()) {
            DLog.logInfo(TAG, "Invalid user parameter.");
            return false;
        }

        Map notifications = loadNotifications(context, user);
        // Entries are keyed by timestamp, so only the notification with exactly this timestamp is
        // removed. An unknown timestamp returns false without touching the file, and the persisted
        // counter is never decremented.
        if (null == notifications.remove(timeStamp)) {
            DLog.logVerbose(TAG, "Trying to remove notification with id '" + timeStamp + "' that does not exist.");
            return false;
        }

        try {
            String filename = user + "_notifications";
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(notifications);
            outputStream.close();
            fos.close();

            notificationCounts.put(user, notifications.size());
            if (m_updateListener != null && null != m_updateListener.get()) { // notify listener
                m_updateListener.get().onNotificationUpdated();
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }

        return true;
    }

    public void setCountry(Context context, String country) {
        // Written with apply to "country", which isAustralia, isJapanCountry and isThailand read
        // when no vehicle is selected.
        AppData.getInstance().setStringPrefAsync(context, "country", country);
    }

    public int getIntPref(Context context, String key) {
        SharedPreferences settings;
        int value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        value = settings.getInt(key, 0);
        return value;
    }

    public void clearCurrentLanguage() {
        this.getValueStore().remove("iso_current_language_device");
    }

    public void setRegionCountry(Context context, String regionCountryValue) {
        AppData.getInstance().setStringPrefAsync(context, "regionCountry", regionCountryValue);
    }

    public long getLongPrefOrZero(Context context, String key) {
        SharedPreferences settings;
        long value;
        settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        value = settings.getLong(key, 0L);
        return value;
    }

    public void clearClimateSettings(Context context) {
        // Removes the four climate keys from the value store; the preferences file is not touched.
        this.getValueStore().remove("climate_defrost");
        this.getValueStore().remove("last-climate-set");
        this.getValueStore().remove("current-climate-set");
        this.getValueStore().remove("climate_temperature");
    }

    public void setRegion(Context context, String region) {
        AppData.getInstance().setStringPrefAsync(context, "region", region);
    }

    public Map loadNotifications(Context context, String user) {
        // Returns null for a null context or user, but an empty map for a missing, empty or
        // unreadable file, so callers that validate their arguments first always get a map.
        if (context == null) {
            DLog.logInfo(TAG, "Invalid context.");
            return null;
        }

        if (user == null) {
            DLog.logInfo(TAG, "Invalid user.");
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            String filename = user + "_notifications";
            DLog.logDebug(TAG, "filename = " + filename);
            fis = context.openFileInput(filename);
            is = new ObjectInputStream(fis);
            Map notifications = (Map) is.readObject();
            is.close();
            fis.close();
            // Reading the file also refreshes the cached count for this user.
            notificationCounts.put(user, notifications.size());
            return notifications;
        } catch (FileNotFoundException e) {
            DLog.logDebug(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the streams on the paths where the read or the cast throws;
            // on success they are closed a second time.
            try {
                if (is != null) is.close();
                if (fis != null) fis.close();
            } catch (Exception ignored) {
            }
        }

        return new HashMap();
    }

    public void resetNotificationCount(Context context, String user) {
        // Sets only the persisted counter to zero; the stored notifications and the cached count
        // stay as they are.
        setIntPref(context, user + "_notification_count", 0);
    }

    public void setEnvironment(Context context, String env) {
        // Saving comes first because applyEnvironment reads the name back from preferences, and
        // apply updates the in-memory preferences immediately, so that read sees the new name.
        this.saveEnvironmentName(context, env);
        this.applyEnvironment(context);
    }

    private void saveEnvironmentName(Context context, String env) {
        SharedPreferences settings = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mmc_env", env);
        editor.apply();
    }

    private void incrementNotificationCount(Context context, String user) {
        // Read-modify-write of the counter through setIntPref's commit; for example, a stored
        // count of 2 becomes 3 on disk before the method returns.
        int currentCount = getIntPref(context, user + "_notification_count");
        setIntPref(context, user + "_notification_count", currentCount + 1);
    }

}
