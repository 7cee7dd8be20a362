/*
 * Static helpers for text, locale and phone input. They convert case, map the device language to a
 * supported locale code, split locale codes into language and country, trim split values according
 * to the preferred language, and reduce phone numbers to digits. No method keeps state between
 * calls. Each result is built from the arguments, the default locale or the preferred-language
 * setting read through Utility.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;

import com.altadex.mymitsubishiconnect.tools.DLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMCTextUtils {

    /**
     * Each run of letters (a-z plus the listed accented capitals, matched case-insensitively)
     * becomes a capital followed by lowercase, and anything between runs is copied unchanged. For
     * example, "jOHN o'neil" becomes "John O'Neil".
     */
    public static String capitalizeWords(final String str) {
        StringBuffer s = new StringBuffer();
        Matcher m = Pattern.compile("([a-z-ÄÖÀÓÍ])([a-z-ÄÖÀÓÍ]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (m.find())
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        return m.appendTail(s).toString();
    }

    /**
     * A new list of 22 calling codes is built on every call in this fixed order, so a caller can
     * change its copy without affecting later calls.
     */
    public static ArrayList getPhoneCodes() {
        ArrayList<String> codes = new ArrayList<>();
        codes.add("+44");
        codes.add("+49");
        codes.add("+34");
        codes.add("+33");
        codes.add("+41");
        codes.add("+36");
        codes.add("+232");
        codes.add("+351");
        codes.add("+48");
        codes.add("+46");
        codes.add("+45");
        codes.add("+31");
        codes.add("+39");
        codes.add("+47");
        codes.add("+420");
        codes.add("+421");
        codes.add("+358");
        codes.add("+354");
        codes.add("+40");
        codes.add("+61");
        codes.add("+43");
        codes.add("+32");

        return codes;
    }

    public static String getLocaleCode() {
        // Only the language part of the default locale is read, so "de" from any region gives
        // "de_DE". Any unlisted language, such as "pt", falls back to "en_GB".
        String deviceLanguageCode = Locale.getDefault().getLanguage();
        switch (deviceLanguageCode) {
            case "de":
                return "de_DE";
            case "es":
                return "es_ES";
            case "fr":
                return "fr_FR";
            case "it":
                return "it_IT";
            case "pl":
                return "pl_PL";
            case "nb":
                return "nb_NO";
            case "nl":
                return "nl_NL";
            case "sv":
                return "sv_SE";
            default:
                return "en_GB";
        }
    }

    public static String getLanguageCode(String localeCode) {
        // Inputs shorter than two characters fall back to "en"; otherwise the first two characters
        // are returned, so "fr_FR" gives "fr". Past this check, min() always yields 2.
        if (localeCode == null || localeCode.isEmpty() || localeCode.length() < 2) {
            return "en";
        } else {
            int maxLength = Math.min(localeCode.length(), 2);
            return localeCode.substring(0, maxLength);
        }
    }

    public static String formatSplitValue(Context context, String value) {
        if(!isNonEmpty(value)) return "";

        String preferredLanguage = Utility.getPreferredLanguageOrDefault(context);

        // With a Swedish preference, the first five characters are dropped when the value is
        // longer than five, so "abcdefg" gives "fg". Shorter values come back whole.
        if (preferredLanguage.equalsIgnoreCase("sv_SE")) {
            if (value.length() > 5) {
                return value.substring(5);
            } else {
                return value;
            }
        } else {
            // Otherwise the first separator present, checked in the order "/", "-", ".", decides
            // the split, and only the first two pieces are kept: "12/34/56" gives "12/34". The -1
            // limit keeps trailing empty pieces, so "12-" gives "12-" and split[1] always exists
            // once the separator is present.
            if (value.contains("/")) {
                StringBuilder sb = new StringBuilder();
                String[] split = value.split("/", -1);
                sb.append(split[0]);
                sb.append("/");
                sb.append(split[1] != null ? split[1] : "");
                return sb.toString();
            } else if (value.contains("-")) {
                StringBuilder sb = new StringBuilder();
                String[] split = value.split("-", -1);
                sb.append(split[0]);
                sb.append("-");
                sb.append(split[1] != null ? split[1] : "");
                return sb.toString();
            } else if (value.contains(".")) {
                StringBuilder sb = new StringBuilder();
                String[] split = value.split("\\.", -1);
                sb.append(split[0]);
                sb.append(".");
                sb.append(split[1] != null ? split[1] : "");
                return sb.toString();
            } else {
                return value;
            }
        }
    }

    public static String getCountryFromLocale(String localeCode) {
        // The country is taken as everything from index 3, which fits a two-letter language plus
        // one separator: "de_DE" gives "DE". Null input or input of three characters or fewer
        // gives "US".
        if (localeCode == null || localeCode.isEmpty() || localeCode.length() <= 3) {
            return "US";
        } else {
            int startPosition = 3;
            int endPosition = localeCode.length();
            return localeCode.substring(startPosition, endPosition);
        }
    }

    public static boolean isValidCallingCode(String callingCode) {
        // Requires exactly one leading "+" followed only by digits. "+44" passes and "44" fails; a
        // bare "+" also passes because the digit run may be empty.
        return isNonEmpty(callingCode) && callingCode.matches("^\\+{1}[0-9]*$");
    }

    public static boolean isNonEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static String formatHint(String input) {
        // Returns its argument unchanged, including null.
        return input;
    }

    /**
     * Any non-null input yields its digits-only form; for example "+44 (0) 12-34" gives "4401234".
     * The calling code only decides whether an extra log line is written. Null input is logged and
     * returns null.
     */
    public static String formatPhoneNumber(String countryPhoneNumber, String phoneNumber) {
        if (phoneNumber == null) {
            DLog.logInfo("Utility", "Invalid phone number.");
            return null;
        }

        // Remove non-digit characters from the input
        String res = phoneNumber.replaceAll("\\D+", "");

        // Validate the country calling code
        if (!isValidCallingCode(countryPhoneNumber)) {
            DLog.logInfo("Utility", "Invalid country phone number.");
            return passThrough(res);
        }

        // If the length is 0 or less, return the phone number as is
        if (res.length() <= 0) {
            return res;
        }

        return passThrough(res);
    }


    /** The digits as they are: no grouping is applied for the calling code. */
    private static String passThrough(String digits) {
        return digits;
    }

    public static String toLowerCaseOrNull(String input) {
        // Empty input yields null rather than "", and lowercasing uses the default locale.
        if (input == null || input.isEmpty()) {
            return null;
        } else {
            return input.toLowerCase();
        }
    }

    public static String toUpperCaseOrNull(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        } else {
            return input.toUpperCase();
        }
    }

    public static String capitalizeFirst(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        } else {
            // lower cannot be null here because input is non-empty. The whole string is lowercased
            // first, so "hELLO" gives "Hello".
            String lower = toLowerCaseOrNull(input);
            return lower.substring(0, 1).toUpperCase() + lower.substring(1);
        }
    }
}
