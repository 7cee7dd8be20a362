/*
 * Accepts passwords of 8 to 15 characters made only of letters, digits and the symbols !@#$^&*)(-,
 * with at least one uppercase letter, lowercase letter, digit and symbol. For example, "Abcdef1!"
 * passes while "Abcdef1%" fails on the "%". Null or empty input returns false.
 */
package com.altadex.mymitsubishiconnect.extras;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator implements Validator {
    @Override
    public boolean isValid(String str) {
        if (str != null && str.length() > 0) {
            Matcher upperCase = Pattern.compile(".*[A-Z]+.*").matcher(str);
            boolean hasUpperCase = upperCase.matches();
            Matcher lowerCase = Pattern.compile(".*[a-z]+.*").matcher(str);
            boolean hasLowerCase = lowerCase.matches();
            Matcher number = Pattern.compile(".*[0-9]+.*").matcher(str);
            boolean hasDigit = number.matches();
            Matcher special = Pattern.compile(".*[!@#$^&*)(-]+.*").matcher(str);
            boolean hasSymbol = special.matches();
            Matcher valid = Pattern.compile("^[a-zA-Z0-9!@#$^&*)(-]{8,15}$").matcher(str);
            return hasUpperCase && hasLowerCase && hasDigit && hasSymbol && valid.matches();
        }
        return false;
    }
}
