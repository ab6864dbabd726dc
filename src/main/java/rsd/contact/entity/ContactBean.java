/*
 * Holds a contact's display name and phone number in public mutable fields, set once by the
 * constructor; toString formats both for logs.
 */
package rsd.contact.entity;

/**
 * One phone-book entry read from the device: display name and phone number.
 */
public class ContactBean {
    public String name;
    public String phoneNumber;

    public ContactBean(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "ContactBean{" +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
