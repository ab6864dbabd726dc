/*
 * Builds the app's contact list from the phone book with one query over phone rows. Each row
 * becomes a ContactBean with a cleaned number and a fallback name.
 */
package util.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rsd.contact.entity.ContactBean;

/**
 * Reads the device's phone book through the contacts provider (needs READ_CONTACTS).
 */
public class ContactReader {

    /**
     * One entry per phone number, sorted by display name; spaces and dashes are removed from the
     * numbers. Returns an empty list when the provider gives no cursor.
     */
    public static List<ContactBean> getContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Only name and number are asked for, both from the phone data table. A contact with two
        // numbers therefore yields two rows, and two entries.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor is treated as no contacts rather than an error.
        if (cursor == null) {
            return contacts;
        }
        // The finally closes the cursor even when a read throws.
        try {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (cursor.moveToNext()) {
                String number = cursor.getString(numberIndex);
                // Rows with an empty or null number are skipped and never reach the list.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Only spaces and dashes are removed: "+1 555-0100" becomes "+15550100", while a
                // plus or parentheses stay.
                number = number.replace(" ", "").replace("-", "");
                String name = cursor.getString(nameIndex);
                // A row with no display name shows its number as the name. The same number under
                // two contacts is kept twice.
                contacts.add(new ContactBean(TextUtils.isEmpty(name) ? number : name, number));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
