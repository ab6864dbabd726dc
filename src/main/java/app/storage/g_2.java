package app.storage;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input validators of the account forms: a(String) checks an e-mail address, b(String) a mobile
 * number (the same rule as PhoneValidator).
 */
public class g_2 {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * E-mail address.
     */
    public static boolean a(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * Mobile number.
     */
    public static boolean b(String phone) {
        return PhoneValidator.isValidPhone(phone);
    }
}
