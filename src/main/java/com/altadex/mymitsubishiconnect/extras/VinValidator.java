package com.altadex.mymitsubishiconnect.extras;

import com.altadex.mymitsubishiconnect.R;

import java.util.regex.Pattern;

/**
 * Checks a VIN typed or scanned during registration. Japanese vehicles carry a chassis number (a
 * model code, a hyphen and a serial, e.g. "GG2W-0123456"); every other country takes the 17
 * characters of ISO 3779, without I, O and Q. North American VINs also carry the check digit in
 * their ninth place.
 */
public class VinValidator {

    public enum ValidType {
        VALID(0),
        EMPTY(R.string.enter_your_vehicle_vin),
        INVALID_FORMAT(R.string.reg_invalid_vin_msg),
        INVALID_CHECK_DIGIT(R.string.invalid_vin);

        private final int messageResId;

        ValidType(int messageResId) {
            this.messageResId = messageResId;
        }

        public int getMessageResId() {
            return messageResId;
        }
    }

    private static final Pattern VIN = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$");
    private static final Pattern CHASSIS_NUMBER = Pattern.compile("^[A-Z0-9]{2,8}-[0-9]{1,8}$");
    private static final String TRANSLITERATION = "0123456789.ABCDEFGH..JKLMN.P.R..STUVWXYZ";
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * country and region are the stored codes ("JP", "NAS", ...); either may be null.
     */
    public ValidType validate(String country, String vin, String region) {
        if (vin == null || vin.trim().isEmpty()) {
            return ValidType.EMPTY;
        }
        String value = vin.trim();
        if (RegionAndCountry.CountryEnum.JAPAN.code.equalsIgnoreCase(country)) {
            return CHASSIS_NUMBER.matcher(value).matches() && value.length() <= 17
                    ? ValidType.VALID : ValidType.INVALID_FORMAT;
        }
        if (!VIN.matcher(value).matches()) {
            return ValidType.INVALID_FORMAT;
        }
        if (RegionAndCountry.RegionEnum.NAS.code.equalsIgnoreCase(region) && checkDigit(value) != value.charAt(8)) {
            return ValidType.INVALID_CHECK_DIGIT;
        }
        return ValidType.VALID;
    }

    private static char checkDigit(String vin) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (TRANSLITERATION.indexOf(vin.charAt(i)) % 10) * WEIGHTS[i];
        }
        int rest = sum % 11;
        return rest == 10 ? 'X' : (char) ('0' + rest);
    }
}
