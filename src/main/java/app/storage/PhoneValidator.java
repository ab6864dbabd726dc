/*
 * Null or empty fails; otherwise the whole text must match, so a number of 10 digits, or one
 * starting "12", fails.
 */
package app.storage;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks a mainland mobile number: 11 digits, starting with 1 and a second digit of 3 to 9.
 */
public class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
