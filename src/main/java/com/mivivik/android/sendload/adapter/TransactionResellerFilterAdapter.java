/*
 * Shows each reseller's username as one row of a filter list, reusing recycled rows, with values
 * taken by position from the list passed to the constructor.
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
import com.mivivik.android.sendload.data.model.transactions.TransactionResellerEntity;

import java.util.List;

public class TransactionResellerFilterAdapter extends ArrayAdapter<TransactionResellerEntity> {

    private Context context;

    private List<TransactionResellerEntity> transactionResellerEntities;

    public TransactionResellerFilterAdapter(Context context, List<TransactionResellerEntity> transactionResellerEntities) {
        super(context, 0, transactionResellerEntities);
        this.context = context;
        this.transactionResellerEntities = transactionResellerEntities;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when no recycled view is supplied.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.transaction_filter_item_adapter, parent,false);
        }

        TextView transactionTypeItem = view.findViewById(R.id.item_name);
        // Only the username is shown; no other field of the entry reaches the row.
        transactionTypeItem.setText(transactionResellerEntities.get(position).getUsername());
        return view;
    }
}
