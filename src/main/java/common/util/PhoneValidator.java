package common.util;

/**
 * Mobile number check of the password-reset form; the rule lives in app.storage.PhoneValidator.
 */
public class PhoneValidator {

    public static boolean isValid(String phone) {
        return app.storage.PhoneValidator.isValidPhone(phone);
    }
}
