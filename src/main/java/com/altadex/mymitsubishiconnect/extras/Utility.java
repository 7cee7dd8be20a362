/*
 * Static helpers shared across the app for localisation, unit and screen-density conversion, input
 * validation, JSON and map conversion, bitmap loading and resource lookup. The class holds no
 * instance state. Its only shared state is a pair of lazily cached display values used by the
 * px/dp/sp converters. Several helpers read the selected vehicle, either through getCurrentVehicle
 * (which swaps in a demo vehicle in demo mode) or directly from AppData. The preferred language is
 * written by setPreferredLanguageCode under one preference key. It is read back under that same
 * key by getPreferredLanguage, updateLocaleIfChanged and getLocalizedDatePattern, then applied
 * through applyLocale.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.extensions.LocaleExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * System display metrics, fetched on the first call to pxToDp, spToPx or dpToPx and then
     * reused for the life of the process; null means not yet fetched.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * densityDpi divided by 160, set together with displayMetrics; it is only meaningful once
     * displayMetrics is non-null.
     */
    private static float density;

    public static float getAnimatorDurationScale(Context context) {
        // Reads the global animator scale, falling back to 1 when the setting is absent; 0 means
        // the user has switched animator animations off.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);
    }

    public static void applyLocaleAndCountry(
            Context ctx,
            LanguagesEnum languagesEnum,
            @Nullable RegionAndCountry.CountryEnum countryEnum)
    {
        // A null country enum becomes a null country code, so the locale is applied with the
        // language only.
        String countryCode;
        if (countryEnum == null) {
            countryCode = null;
        } else
            countryCode = countryEnum.getCountryCode();

        String languageCode = languagesEnum.getLanguageCode();
        // Same two steps as applyLocale, but the codes come from the language and country enums
        // rather than raw strings.
        ResourcesLocalization.getInstance().getForContext(ctx).apply(ctx, languageCode, countryCode);
        ZendeskUtility.applyHelpCenterLocale(ctx);
    }

    public static void applyLocale(Context ctx, String languageCode, String countryCode) {
        ResourcesLocalization.getInstance().getForContext(ctx).apply(ctx, languageCode, countryCode);
        ZendeskUtility.applyHelpCenterLocale(ctx);
    }


    /** Free bytes on the internal storage that holds the app's files. */
    public static double getAvailableSpace(Context context) {
        android.os.StatFs stat = new android.os.StatFs(context.getFilesDir().getPath());
        // The cast applies to the block count alone, so the multiplication runs in double
        // arithmetic.
        return (double) stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String mapToJsonString(Map map) {
        // jsonToMap reads such text back, but it turns every value into a String.
        return new JSONObject(map).toString();
    }

    public static boolean isDistanceUnitMiles() {
        // The country comes from the current vehicle, so in demo mode this follows the demo
        // vehicle's country config.
        return VehicleExt.getCountryEnum(getCurrentVehicle()).getConfig().getDistanceUnit() == Units.DistanceUnit.MILES;
    }

    public static boolean isDistanceUnitMilesForVehicle(Vehicle vehicle) {
        return VehicleExt.getCountryEnum(vehicle).getConfig().getDistanceUnit() == Units.DistanceUnit.MILES;
    }

    public static Boolean isDateStringOver90Days(@NonNull String dateString) {
        // Blank or whitespace-only input counts as not over 90 days rather than as a parse
        // failure.
        if (dateString.trim().isEmpty()) {
            return false;
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyyy-MM-dd");
        try {
            // An unparseable string is logged and also yields false.
            Date date = dateFormat.parse(dateString);
            return isDateOver90Days(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static Boolean isDateOver90Days(Date date) {
        if (date == null) {
            return false;
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyyy-MM-dd");
        try {
            // Formatting and then re-parsing both dates strips the time of day, so the difference
            // counts whole calendar days in the default time zone.
            date = dateFormat.parse(dateFormat.format(date));
            Date today = dateFormat.parse(dateFormat.format(new Date()));
            long difference = today.getTime() - date.getTime();
            long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);

            // Strictly greater: a date 90 days ago gives false, and one 91 days ago gives true.
            return (days > 90);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidMobileNumber(String mobileNumber) {
        if (mobileNumber == null) {
            return false;
        }
        // The check is on character count only; it does not test whether the characters are
        // digits.
        boolean valid = true;    // assume valid as default for unlisted countries
        int mobileLength = mobileNumber.length();
        RegionAndCountry.CountryEnum country = LanguageComponentProvider.INSTANCE.getComponent().getCountry();

        // With no country known, every non-null number passes.
        if (country != null) {
            switch (country) {
                case JAPAN:
                    valid = (mobileLength == Constants.Validation.MOBILE_LENGTH_JP.getValue());
                    break;
                case THAILAND:
                case UNITED_STATES:
                case AUSTRALIA:
                case CANADA:
                    valid = (mobileLength == Constants.Validation.MOBILE_LENGTH_US.getValue());
                    break;
                case INDONESIA:
                case VIETNAM:
                case PHILIPPINES:
                    // For these three countries the bounds come from the country's own
                    // phone-number config and are inclusive at both ends.
                    valid = ((mobileLength <= country.getConfig().getPhoneNumberFormat().getMaxLength())
                            && (mobileLength >= country.getConfig().getPhoneNumberFormat().getMinLength()));
                    break;
                case UK:
                case SPAIN:
                case GERMANY:
                case FRANCE:
                case SWITZERLAND:
                case HUNGARY:
                case SLOVENIA:
                case PORTUGAL:
                case POLAND:
                case SWEDEN:
                case DENMARK:
                case NORWAY:
                case FINLAND:
                case NETHERLANDS:
                case AUSTRIA:
                case CZECH_REPUBLIC:
                case SLOVAKIA:
                case ROMANIA:
                case ITALY:
                case BELGIUM:
                case ICELAND:
                    // Countries not named in the switch keep the default of true.
                    valid = ((mobileLength <= Constants.Validation.MOBILE_MAX_EU.getValue()) &&
                            (mobileLength >= Constants.Validation.MOBILE_MIN_EU.getValue()));
                    break;

            } // end switch
        }

        return valid;
    }

    /**
     * Returns null for malformed JSON and an empty map for "{}", so callers must tell the two
     * apart. The HashMap does not keep the order of the keys in the JSON text.
     */
    public static Map jsonToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Android's getString coerces non-string values, so numbers and nested objects
                // arrive as their JSON text.
                String value = jObject.getString(key);
                map.put(key, value);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return map;
    }

    public static long kmToMiles(long kmValue) {
        // round to the nearest mile
        double miles = (double) kmValue / 1.60930f;
        // Example: 100 km / 1.6093 ≈ 62.14, which rounds to 62 miles.
        return Math.round(miles);
    }

    public static void attachDecimalInputFilter(Context c, final EditText editText) {

        // The separator depends on the app locale, for example "." for English and "," for German.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(LocaleExtensionsKt.getLocale(c));
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        final String decimalSeparator = Character.toString(symbols.getDecimalSeparator());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the separator has been typed, the key listener is swapped to accept digits
                // only, so a second separator cannot be entered. Deleting the separator restores
                // it.
                if (s.toString().contains(decimalSeparator)) {
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalSeparator));
                }
                try {
                    if (s.toString().isEmpty()) return;

                    // Commas are normalised to dots so a leading separator is detected whichever
                    // symbol the locale uses.
                    String newValue = s.toString().replace(",", ".");
                    if (newValue.startsWith(".")) {
                        // Removes every dot, including converted commas, so ",5" becomes "5".
                        // setText re-enters this watcher, but the new text no longer starts with a
                        // dot, so it does not loop.
                        editText.setText(newValue.replace(".", ""));
                    } else {
                        // Keeps the cursor at the end after the key listener swap.
                        editText.setSelection(s.toString().length());
                    }
                } catch (NumberFormatException nfe) {
                    editText.setText("");
                }
            }

        });
    }

    public static long milesToKm(long miValue) {
        // round to the nearest km
        double amt = (double) miValue * 1.60930f;
        return Math.round(amt);
    }

    public static long minutesToMillis(int minutes) {
        // The product is computed in int before widening: 5 minutes gives 300000.
        return minutes * 60 * 1000;
    }

    public static int pxToDp(float pxValue) {
        if (displayMetrics == null) {
            displayMetrics = Resources.getSystem().getDisplayMetrics();
            // Example: a 480 dpi screen gives a density of 3.0, so 300 px becomes 100 dp. The cast
            // below truncates any fraction.
            density = displayMetrics.densityDpi / 160f;
        }

        return (int) (pxValue / density);
    }

    public static void updateLocaleIfChanged(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Locale.toString gives the form "en_US", which is compared without regard to case against
        // the stored preference (default "en_US").
        String current = config.locale.toString();
        String preferredLanguage = getPreferredLanguageOrDefault(context);
        if (current.equalsIgnoreCase(preferredLanguage)) return;

        // The stored value is split into its language and country parts before being applied.
        String preferredLanguageCode = MMCTextUtils.getLanguageCode(preferredLanguage);
        String preferredCountry = MMCTextUtils.getCountryFromLocale(preferredLanguage);
        Utility.applyLocale(context, preferredLanguageCode, preferredCountry);
    }

    public static void setPreferredLanguageCode(Context ctx, String languageCode) {
        // Written under the same key that getPreferredLanguage reads; the write is asynchronous.
        AppData.getInstance().setStringPrefAsync(ctx, "KEY_PREFERRED_LANGUAGE_ISO_CODE", languageCode);
    }

    public static Map sortMapByValue(Map map) {
        // Entries are expected to have String values; the raw Map is treated as Map<String,
        // String>.
        List<Map.Entry<String, String>> list = new LinkedList<>(map.entrySet());

        // Comparator ordering entries by their values
        Comparator<Map.Entry<String, String>> valueComparator = new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Values are compared as text, so "10" sorts before "9".
                return (o1.getValue()).compareTo(o2.getValue());
            }
        };

        // The sort is stable, so entries with equal values keep the order in which the source
        // map's entry set iterated them.
        Collections.sort(list, valueComparator);

        // copying the sorted entries to a map using LinkedHashMap
        Map<String, String> sortedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> pair : list) {
            sortedHashMap.put(pair.getKey(), pair.getValue());
        }
        return sortedHashMap;
    }

    public static float spToPx(int sps) {
        if (displayMetrics == null) {
            displayMetrics = Resources.getSystem().getDisplayMetrics();
            density = displayMetrics.densityDpi / 160f;
        }

        // Unlike dpToPx, this goes through applyDimension with the SP unit, so the user's font
        // scale is applied on top of density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps, displayMetrics);
    }

    @StringRes
    public static int getSpeedUnitStringRes(Units.SpeedUnit speedUnit) {
        // Any value other than KMPH, including null, yields the mph string.
        return (speedUnit == Units.SpeedUnit.KMPH ? R.string.spc_sts_speed_unit_kmph : R.string.spc_sts_speed_unit_mph);
    }

    @StringRes
    public static int getTemperatureUnitStringRes(Units.TemperatureUnit temperatureUnit) {
        // Any value other than Celsius, including null, yields the Fahrenheit string.
        return (temperatureUnit == Units.TemperatureUnit.Celsius ? R.string.deg_celcius : R.string.deg_fahrenheit);
    }

    /**
     * Expects options already filled by a bounds-only decode; if outWidth or outHeight is not
     * positive, it returns 1.
     */
    public static int calculateInSampleSize
            (BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > 0 && width > 0) {
            // Example: a 4000×3000 image requested at 1000×750 gives halves of 2000×1500. The loop
            // passes at 1 and at 2 (1000 ≥ 1000, 750 ≥ 750), then stops at 4, so the result is 4
            // and decodes at 1000×750.
            if (height > reqHeight || width > reqWidth) {
                try {
                    final int halfHeight = height / 2;
                    final int halfWidth = width / 2;

                    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                    // height and width larger than the requested height and width.
                    while ((halfHeight / inSampleSize) >= reqHeight
                            && (halfWidth / inSampleSize) >= reqWidth) {
                        inSampleSize *= 2;
                    }
                } catch (ArithmeticException e) {
                    DLog.logDebug("calculateInSampleSize", e.getMessage());
                    inSampleSize = 1;
                }

            }
        }

        return inSampleSize;
    }

    public static String toTitleCase(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Splitting on single spaces means a string made only of spaces yields no words and
        // returns "".
        String[] words = s.split(" ");
        if (words.length == 0) return "";

        LanguagesEnum language = LanguageComponentProvider.INSTANCE.getComponent().getLanguage();
        // Canadian French gets every word lower-cased instead of title-cased, and the words are
        // rejoined with single spaces.
        if (language == LanguagesEnum.FRENCH_CANADA) {
            sb.append(words[0].toLowerCase());
            for (int i = 1; i < words.length; i++) {
                sb.append(" ").append(words[i].toLowerCase());
            }
            return sb.toString();
        }

        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            // Empty tokens from repeated spaces are dropped, so double spaces collapse to one. A
            // leading space still survives, because the next word is preceded by " ".
            if (word == null || word.isEmpty()) {
                continue;
            }

            if (i > 0) {
                sb.append(" ");
            }

            if (word.length() == 1) {
                sb.append(word.toUpperCase());

            } else {
                // Example: "HELLO wORLD" becomes "Hello World" before the final pass.
                sb.append(word.substring(0, 1).toUpperCase()
                        + word.substring(1).toLowerCase());
            }
        }

        return StringExtensionsKt.capitalizeEachPart(sb.toString());
    }

    public static float celsiusToFahrenheit(float temp) {
        // Example: 20 °C gives 68 °F.
        return ((temp * 9f) / 5f) + 32f;
    }

    public static float mapTemperatureForRegion(float tempCelsius) {
        Vehicle v = getCurrentVehicle();
        // Assumes a current vehicle is available. EU-region vehicles get the exact
        // Celsius-to-Fahrenheit conversion.
        if (v.getRegion().equalsIgnoreCase(RegionAndCountry.RegionEnum.EU.region)) {
            return celsiusToFahrenheit(tempCelsius);
        } else {
            // Other regions use a linear map anchored at 25 → 75 with a slope of 2. The two end
            // points are pinned: 18 would map to 61 but returns 60, and 32 would map to 89 but
            // returns 90.
            if (tempCelsius == 18f) {
                return 60f;
            } else if (tempCelsius == 32f) {
                return 90f;
            } else {
                // y = mx + b
                return (2 * (tempCelsius - 25)) + 75f;
            }
        }
    }

    @NotNull
    public static final Map createUserInfoMap(UserAccount info) {

        Map ret = new HashMap<>();

        if (info == null) {
            DLog.logInfo("createUserInfo", "Invalid user parameter.");
            return ret;
        }

        UserAccount.Profile profile = info.getProfile();
        if (profile == null) {
            DLog.logInfo("createUserInfo", "User has invalid profile.");
            return ret;
        }

        String first_name = profile.getFirstName();
        String first_name_addon = profile.getFirstNameAddon();
        String last_name = profile.getLastName();
        String last_name_addon = profile.getLastNameAddon();

        String streetAdresss_1 = profile.getStreetAddress();
        String streetAddress_2 = profile.getAddressLine2();
        String city = profile.getCity();
        String state = profile.getState();

        String country = profile.getCountry();
        String countryName = profile.getCountryName();
        String zip = profile.getZip();
        String mobilePhone = profile.getMobilePhone();
        String isdCountryCode = profile.getIsdCountryCode();

        // Only some fields are replaced with "" when null; first_name_addon, last_name_addon,
        // country and countryName can still be stored as null values.
        if (first_name == null) first_name = "";
        if (last_name == null) last_name = "";

        if (streetAdresss_1 == null) streetAdresss_1 = "";
        if (streetAddress_2 == null) streetAddress_2 = "";
        if (city == null) city = "";
        if (state == null) state = "";

        if (zip == null) zip = "";
        if (mobilePhone == null) mobilePhone = "";
        // A calling code that fails MMCTextUtils validation is stored as "".
        if (!MMCTextUtils.isValidCallingCode(isdCountryCode)) isdCountryCode = "";

        ret.put("first_name", first_name);
        ret.put("first_name_addon", first_name_addon);
        ret.put("last_name", last_name);
        ret.put("last_name_addon", last_name_addon);

        ret.put("street_address", streetAdresss_1);
        ret.put("street_address_two", streetAddress_2);
        ret.put("city", city);
        ret.put("state", state);

        ret.put("country", country);
        ret.put("countryName", countryName);
        ret.put("zip", zip);
        ret.put("mobile_phone", mobilePhone);
        ret.put("isd_Country_Code", isdCountryCode);

        return ret;
    }


    public static Bitmap decodeSampledBitmapResource(
            Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode only the bounds to get the size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * Copies by serialising and deserialising, so the object and everything it references must be
     * Serializable.
     */
    public static Object deepCopy(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);

            return objInputStream.readObject();
        } catch (Exception e) {
            // Any failure, such as a non-serialisable member, is logged and returns null, which
            // looks the same as a null input.
            e.printStackTrace();

        }

        return null;
    }

    public static int getDistanceUnitStringRes(Units.DistanceUnit distanceUnit) {
        // Any value other than KM yields the miles string.
        return (distanceUnit == Units.DistanceUnit.KM ? R.string.spc_sts_distance_unit_kms : R.string.spc_sts_distance_unit_mi);
    }

    public static int getDistanceUnitShortStringRes(Units.DistanceUnit distanceUnit) {
        return (distanceUnit == Units.DistanceUnit.KM ? R.string.spc_sts_distance_unit_kms_short : R.string.spc_sts_distance_unit_mi_short);
    }

    /** The text with its first letter in upper case and the rest as given: "auto start" gives "Auto start". */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Upper-cases the first character using the device's default locale, not the app's chosen
        // language.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static float dpToPx(int dp) {
        if (displayMetrics == null) {
            displayMetrics = Resources.getSystem().getDisplayMetrics();
            density = displayMetrics.densityDpi / 160f;
        }
        // Not rounded: 16 dp at a density of 3.0 gives 48.0 px.
        return dp * density;
    }


    public static Vehicle getCurrentVehicle() {
        // In demo mode, each call builds a fresh demo vehicle array and returns its first entry,
        // so two calls do not return the same instance.
        if (AtspService2.isDemoMode()) {
            Vehicle[] vehicles = DemoHelper.createVehicleArray();
            return vehicles[0];
        } else {
            return AppData.getInstance().getSelectedVehicle();
        }
    }

    @Nullable
    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }


    /**
     * Performs blocking network I/O, so it must run off the main thread; Android throws
     * NetworkOnMainThreadException otherwise.
     */
    public static Bitmap downloadBitmap(String url) {

        try {
            final URL imageUrl = new URL(url);
            final HttpURLConnection httpConnection = (HttpURLConnection) imageUrl.openConnection();
            try {
                httpConnection.setDoInput(true);
                httpConnection.connect();
                // try-with-resources closes the stream, and the outer finally disconnects even if
                // decoding throws.
                try (final InputStream inputStream = httpConnection.getInputStream()) {
                    // decodeStream returns null when the bytes are not a decodable image.
                    return BitmapFactory.decodeStream(inputStream);
                }
            } finally {
                httpConnection.disconnect();
            }
        } catch (IOException e) {
            // failure yields null
        }
        return null;
    }


    /**
     * Reads the selected vehicle from AppData directly, not through getCurrentVehicle, so demo
     * mode is not consulted here.
     */
    public static String getDestinationCountryName(Context context) {

        String countryCode = AppData.getInstance().getSelectedVehicle().getDestinationCountryCode();


        // Every branch, including a null or empty code, returns the same undecided-country string.
        if ((countryCode == null) || (countryCode.isEmpty())) {
            return context.getString(R.string.spc_gui_label_undecided_country);
        } else if (countryCode.equalsIgnoreCase("JP")) {
            return context.getString(R.string.spc_gui_label_undecided_country);
        } else if (countryCode.equalsIgnoreCase("ES") ||
                countryCode.equalsIgnoreCase("DE") ) {
            return context.getString(R.string.spc_gui_label_undecided_country);
        } else if (countryCode.equalsIgnoreCase("GB")) {
            return context.getString(R.string.spc_gui_label_undecided_country);
        }

        else if (countryCode.equalsIgnoreCase("TH")) {
            return context.getString(R.string.spc_gui_label_undecided_country);
        }

        else {
            return context.getString(R.string.spc_gui_label_undecided_country);
        }
    }

    public static String getEnvironmentName(Context context) {

        // The environment is read with "prod" as the default, so an unset environment counts as
        // production.
        boolean isShowDevAtspSettings = AppData.getInstance().getEnvironment(context, "prod").equals("prod") ||
                                      AppData.getInstance().getEnvironment(context, "prod").equals("eu-prod") ||
                                      AppData.getInstance().getEnvironment(context, "prod").equals("asean-prod");

        // Any of the three production names gives "prod"; every other value gives "dev".
        String envName = isShowDevAtspSettings?"prod":"dev";

        return envName;
    }

    /**
     * Linear scan of all languages, matching the enum's locale string without regard to case;
     * returns "" when none matches.
     */
    public static String getLanguageName(String languageCode) {

        String ret = "";

        LanguagesEnum[] languagesEnums = LanguagesEnum.values();

        for (LanguagesEnum item : languagesEnums) {
            if (item.getLocale().equalsIgnoreCase(languageCode)) {
                ret = item.getDisplayName();
                break;
            }
        }

        return ret;
    }


    public static int getLanguageStringResId(String languageCode) {

        // -1 is returned both when no language matches and when a matched language has no case
        // below.
        int stringResId = -1;
        LanguagesEnum languagesEnum = null;
        for (LanguagesEnum item : LanguagesEnum.values()) {
            if (item.getLocale().equalsIgnoreCase(languageCode)) {
                languagesEnum = item;
                break;
            }
        }

        if (languagesEnum == null) return stringResId;

        switch (languagesEnum) {
            case ENGLISH:
            case ENGLISH_UK:
            case BASE_ENGLISH:
            case ENGLISH_INDONESIAN:
            case ENGLISH_FILIPINO:
            case ENGLISH_CANADA:
            case ENGLISH_VIETNAMESE:
                return R.string.english;

            case ENGLISH_THAI:
                return R.string.english;

            case INDONESIAN:
                return R.string.indonesian;

            case FRENCH:
            case FRENCH_CANADA:
                return R.string.spc_label_language_french;

            case ITALIAN:
                return R.string.spc_label_language_itallred;

            case SPANISH:
            case SPANISH_US:
                return R.string.spc_label_language_spanish;

            case PORTUGUESE:
                return R.string.spc_label_language_portugese;

            case GERMAN:
                return R.string.spc_label_language_german;

            case DUTCH:
                return R.string.spc_label_language_dutch;

            case VIETNAMESE:
                return R.string.spc_gui_label_title_vietnamese;

            case THAI:
                return R.string.spc_gui_label_title_thai;

            case JAPANESE:
                return R.string.spc_label_language_japanese;

            case FINNISH:
                return R.string.spc_label_language_finnish;

            case SWEDISH :
                return R.string.spc_label_language_sweden;

            case DANISH:
                return R.string.spc_label_language_danish;

            case NORWEGIAN:
                return R.string.spc_label_language_norway;

            case POLISH:
                return R.string.spc_label_language_polish;

            case HUNGARIAN:
                return R.string.spc_label_language_hungary;

            case SLOVENIAN:
                return R.string.slovenian;

            case CZECH:
                return R.string.spc_label_language_czech;

            case SLOVAKIAN:
                return R.string.spc_label_language_slovakia;

            case ROMANIAN:
                return R.string.romanian;

            case ICELANDIC:
                return R.string.icelandic;

            default:
                return -1;
        }
    }

    @NonNull
    public static String getLocalizedDatePattern(Context context, String requestedPattern, int requestedStyle) {

        // Falls back to "en_US" when no language preference is stored, then splits it into
        // language and country to build the Locale.
        String language = Utility.getPreferredLanguage(context, "en_US");
        String languageCode = MMCTextUtils.getLanguageCode(language);
        String countryCode = MMCTextUtils.getCountryFromLocale(language);
        // requestedStyle is a DateFormat style constant, for example DateFormat.SHORT; the cast
        // assumes the platform returns a SimpleDateFormat.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance
                (requestedStyle, new Locale(languageCode, countryCode));
        String pattern = sdf.toLocalizedPattern();
        // requestedPattern is used only when the localized pattern is null.
        if (pattern == null) pattern = requestedPattern;
        return pattern;
    }


    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static int getNavigationBarHeight(Context context) {

        Point appUsableSize = new Point();
        Point realScreenSize = new Point();
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        realScreenSize.x = metrics.widthPixels;
        realScreenSize.y = metrics.heightPixels;

        // Get screen size without navigation bar
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(appUsableSize);

        int barHeight = 0;   // Assume no navigation bar
        // Only heights are compared, so a side-mounted bar (for example in landscape) gives 0.
        // When the heights differ, the system dimen is returned without checking that it matches
        // the difference.
        if (realScreenSize.y != appUsableSize.y) {
            Resources resources = context.getResources();
            // The platform's navigation_bar_height dimen is looked up by name; an id of 0 means it
            // does not exist, and the height stays 0.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                barHeight = resources.getDimensionPixelSize(id);
            }
        }
        return barHeight;
    }

    public static int getNavigationBarInset(Context context) {

        Point appUsableSize = new Point();
        Point realScreenSize = new Point();
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        realScreenSize.x = metrics.widthPixels;
        realScreenSize.y = metrics.heightPixels;

        // Get screen size without navigation bar
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(appUsableSize);

        int barHeight = 0;   // Assume no navigation bar

        if (realScreenSize.y != appUsableSize.y) {
            int diff = realScreenSize.y - appUsableSize.y;
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                barHeight = resources.getDimensionPixelSize(id);
            }

            // Example: with a real height of 2400, a usable height of 2274 and a dimen of 126, the
            // inset is 126. If the gap were 200 instead, for example because a cutout also took
            // space, the result would be 0.
            if ((barHeight != 0) && (diff != barHeight)) {
                barHeight = 0;    // size difference doesn't match the navigation bar height
            }
        }


        return barHeight;
    }


    /**
     * The result is in dp, converted with the system density, not in pixels.
     */
    public static int getDisplayCutoutTopInset(Activity act) {
        int inset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root window insets are null until the decor view is attached, in which case the
            // inset stays 0. Before API 28 it is also 0.
            WindowInsets insets = act.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout dc = insets.getDisplayCutout();
                if (dc != null) {
                    inset = Utility.pxToDp(dc.getSafeInsetTop());
                }
            }
        }
        return inset;
    }


    /**
     * Values 1 to 30 each map to their own numbered string; 0, negatives and anything above 30 get
     * the "other" string.
     */
    public static String getKeyMessageText(Context context, int intValue) {
        String messageTextId = "";

        switch (intValue) {
            case 1:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_1);
                break;
            case 2:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_2);
                break;
            case 3:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_3);
                break;
            case 4:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_4);
                break;
            case 5:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_5);
                break;
            case 6:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_6);
                break;
            case 7:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_7);
                break;
            case 8:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_8);
                break;
            case 9:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_9);
                break;
            case 10:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_10);
                break;
            case 11:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_11);
                break;
            case 12:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_12);
                break;
            case 13:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_13);
                break;
            case 14:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_14);
                break;
            case 15:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_15);
                break;
            case 16:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_16);
                break;
            case 17:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_17);
                break;
            case 18:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_18);
                break;
            case 19:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_19);
                break;
            case 20:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_20);
                break;
            case 21:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_21);
                break;
            case 22:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_22);
                break;
            case 23:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_23);
                break;
            case 24:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_24);
                break;
            case 25:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_25);
                break;
            case 26:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_26);
                break;
            case 27:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_27);
                break;
            case 28:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_28);
                break;
            case 29:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_29);
                break;
            case 30:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_30);
                break;
            default:
                messageTextId = context.getString(R.string.spc_key_fb_key_the_keyless_key_other);
                break;
        }

        return messageTextId;
    }

    /**
     * Returns 10 whether or not a vehicle is selected.
     */
    public static int getModelTypeCode() {
        int mt = 10;

        Vehicle v = AppData.getInstance().getSelectedVehicle();
        if (v == null) {
            return mt;
        }

        v.modelEnum().ordinal();
        return mt;
    }

    public static String getPreferredLanguageOrDefault(Context ctx) {
        // Same lookup as getPreferredLanguage, with "en_US" as the default.
        return getPreferredLanguage(ctx, "en_US");
    }

    public static String getPreferredLanguage(Context ctx, String defaultValue) {
        // Reads the key that setPreferredLanguageCode writes.
        return AppData.getInstance()
                .getStringPrefOrDefault(ctx, "KEY_PREFERRED_LANGUAGE_ISO_CODE", defaultValue);
    }




    /**
     * presetKey must be non-null, since a switch on a null String throws NullPointerException.
     */
    public static Drawable getPresetKeyDrawable(Context ctx, String presetKey) {
        String shortcut = "";
        switch(presetKey) {
            case "VCC_KEY_0001" :
                shortcut = "preset_keylessoperationsystem";
                break;
            case "VCC_KEY_0002" :
                shortcut = "preset_wipers";
                break;
            case "VCC_KEY_0003" :
                shortcut = "preset_lights";
                break;
            case "VCC_KEY_0004" :
                shortcut = "preset_securityalarm";
                break;
            case "VCC_KEY_0005" :
                shortcut = "preset_windows";
                break;
            case "VCC_KEY_0006" :
                shortcut = "preset_turnsignal";
                break;
            case "VCC_KEY_0007" :
                shortcut = "preset_doorunlocklock";
                break;
            case "VCC_KEY_0008" :
                shortcut = "preset_airconditioner";
                break;
            case "VCC_KEY_0009" :
                // This key and any unknown key leave the name empty. getIdentifier then returns 0,
                // which selects the fallback icon below.
                shortcut = "";
                break;
            default:
                break;
        }

        // The drawable is found by its resource name at runtime, so renaming one of the preset_
        // drawables silently falls back to the no-telltale icon.
        int icon = ctx.getResources().getIdentifier(shortcut, "drawable", ctx.getPackageName());
        if (icon == 0) {
            return ContextCompat.getDrawable(ctx, R.drawable.ic_no_telltale);
        } else {
            return ctx.getResources().getDrawable(icon);
        }
    }




}
