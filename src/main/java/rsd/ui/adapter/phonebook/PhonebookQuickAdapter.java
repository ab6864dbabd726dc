/*
 * Lists contacts, each with a check mark, and lets the user toggle single rows or set all of them
 * at once. The checked rows are then turned into a ContactRequest. Selection lives in each
 * ContactItem's checked flag, so the list data itself is the state that toggling, setAllChecked
 * and buildRequest all share.
 */
package rsd.ui.adapter.phonebook;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import rsd.contact.entity.ContactRequest;
import rsd.ui.R;

public class PhonebookQuickAdapter extends BaseMultiItemQuickAdapter<ContactItem, BaseViewHolder> {

    public PhonebookQuickAdapter(List<ContactItem> data) {
        super(data);
        addItemType(18121901, R.layout.item_contact);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ContactItem entity) {
        helper.setText(R.id.tv_name,entity.contact.name);
        helper.setText(R.id.tv_contact_phone_number,entity.contact.phoneNumber);
        // The icon reflects the flag at bind time, so any change to checked needs a refresh to
        // show.
        helper.setImageResource(R.id.iv_check,entity.checked?R.drawable.icon_checked:R.drawable.icon_unchecked);
        helper.getView(R.id.fl_content).setOnClickListener(v -> {
            // XOR with true flips the flag. The full refresh then redraws the check icon.
            entity.checked ^= true;
            notifyDataSetChanged();
        });
    }

    public void setAllChecked(boolean check) {
        // An empty or null list returns without a refresh.
        if (null == mData || mData.isEmpty()) {
            return;
        }
        for (ContactItem item : mData) {
            item.checked = check;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when the list is empty or nothing is checked, so callers get null rather than
     * an empty request. Example: three contacts with the first and third checked give a TYPE_ALL
     * request holding those two, in list order.
     */
    public ContactRequest buildRequest() {
        if (null == mData || mData.isEmpty()) {
            return null;
        }
        List<ContactRequest.Contact> contact = new ArrayList<>();
        for (ContactItem item : mData) {
            if (item.checked) {
                contact.add(new ContactRequest.Contact(item.contact.name,item.contact.phoneNumber));
            }
        }
        if (contact.isEmpty()){
            return null;
        }
        return new ContactRequest(ContactRequest.TYPE_ALL,contact);
    }
}
