/*
 * Pairs a contact with its selection state for the phonebook list. The adapter flips the checked
 * flag on taps and reads it when building a request.
 */
package rsd.ui.adapter.phonebook;

import rsd.contact.entity.ContactBean;
import rsd.ui.item.MultiItem;

public class ContactItem implements MultiItem {

    public ContactBean contact;
    public boolean checked;

    public ContactItem(ContactBean bean, boolean check) {
        this.contact = bean;
        this.checked = check;
    }

    @Override
    public int getItemType() {
        return 18121901;
    }
}
