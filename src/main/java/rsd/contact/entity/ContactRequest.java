/*
 * Request body pairing an int type, by convention one of the codes 1 to 3 below, with a contact
 * list; the constructor checks neither value.
 */
package rsd.contact.entity;

import java.util.List;
import java.util.UUID;

public class ContactRequest {
    public int type;
    public List<Contact> contact;
    public static final int TYPE_ALL = 1;
    public static final int TYPE_ADD = 2;
    public static final int TYPE_DEL = 3;

    public ContactRequest(int type, List<Contact> contact) {
        this.type = type;
        this.contact = contact;
    }

    public static class Contact {
        /**
         * Each new Contact gets a fresh random UUID, so two objects built from the same nickname
         * and phone number still have different ids.
         */
        public String contactId = UUID.randomUUID().toString();
        public String nickname;
        public String phoneNo;

        public Contact(String nickname, String phoneNo) {
            this.nickname = nickname;
            this.phoneNo = phoneNo;
        }
    }
}
