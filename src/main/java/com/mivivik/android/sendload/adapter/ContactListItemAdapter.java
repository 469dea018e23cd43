/*
 * Shows contacts as list rows, each with the name and phone number of the entry at that position
 * in the constructor's list, which ArrayAdapter also uses for its row count.
 */
package com.mivivik.android.sendload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.data.model.GlobalContactData;

import java.util.List;

public class ContactListItemAdapter extends ArrayAdapter<GlobalContactData> {

    private Context context;
    private List<GlobalContactData> contactDataList;

    public ContactListItemAdapter(Context context, List<GlobalContactData> contactDataList) {
        // 0 is passed as the layout because getView inflates phone_contact_list_contact_item
        // itself.
        super(context, 0, contactDataList);
        this.context = context;
        this.contactDataList = contactDataList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled; both text fields are set on every
        // call, so a reused row shows only the current contact.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_contact_list_contact_item, parent, false);
        }

        TextView contactName = convertView.findViewById(R.id.contact_item_name);
        TextView contactPhoneNumber = convertView.findViewById(R.id.contact_item_phone_number);

        contactName.setText(contactDataList.get(position).getName());
        contactPhoneNumber.setText(contactDataList.get(position).getPhoneNumber());

        return convertView;
    }
}
