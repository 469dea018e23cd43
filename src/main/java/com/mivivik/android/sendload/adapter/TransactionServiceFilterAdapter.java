/*
 * Shows each service's telecom name as one row of a filter list, reusing recycled rows, with
 * values taken by position from the list passed to the constructor.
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
import com.mivivik.android.sendload.data.model.transactions.TransactionServiceEntity;

import java.util.List;

public class TransactionServiceFilterAdapter extends ArrayAdapter<TransactionServiceEntity> {

    private Context context;

    private List<TransactionServiceEntity> transactionServiceEntities;

    public TransactionServiceFilterAdapter(Context context, List<TransactionServiceEntity> transactionServiceEntities) {
        super(context, 0, transactionServiceEntities);

        this.context = context;
        this.transactionServiceEntities = transactionServiceEntities;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View view = convertView;
        // Uses the same item layout as the reseller filter; a row is inflated only when none is
        // recycled.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.transaction_filter_item_adapter, parent,false);
        }

        TextView transactionTypeItem = view.findViewById(R.id.item_name);
        // Only the telecom name is shown for each service entry.
        transactionTypeItem.setText(transactionServiceEntities.get(position).getTelecomName());
        return view;
    }
}
