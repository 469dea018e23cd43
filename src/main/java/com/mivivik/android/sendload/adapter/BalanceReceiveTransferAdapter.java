/*
 * Builds one list row per balance transfer record, showing its date, remarks, a signed amount and
 * the balance after it. The constructor passes the list to ArrayAdapter, which counts rows from
 * it, while getView reads the same list by position, so the two agree only while that one list is
 * used.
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
import com.mivivik.android.sendload.data.model.balance.BalanceReceiveTransferEntity;

import java.util.List;

public class BalanceReceiveTransferAdapter extends ArrayAdapter<BalanceReceiveTransferEntity> {

    private Context context;
    private List<BalanceReceiveTransferEntity> entities;

    public BalanceReceiveTransferAdapter(Context context, List<BalanceReceiveTransferEntity> entities) {
        // The layout id is 0 because getView inflates balance_receive_transfer_layout itself and
        // never uses the adapter's default row layout.
        super(context, 0, entities);

        this.context = context;
        this.entities = entities;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row comes back with the previous record's text, so every field below is set
        // again on each call.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.balance_receive_transfer_layout, parent, false);
        }

        TextView transferDateText = convertView.findViewById(R.id.transfer_receive_date);
        TextView remarksText = convertView.findViewById(R.id.transfer_remarks_receive);
        TextView transferAmountText = convertView.findViewById(R.id.transfer_amount_receive);
        TextView transferAfterAmountText = convertView.findViewById(R.id.transfer_after_amount_receive);

        transferDateText.setText(entities.get(position).getCreateAt());
        remarksText.setText(entities.get(position).getRemarks());

        // Only the exact lowercase "add" gives a plus sign. For example, "add" with amount 500
        // shows "(+) Tk. 500", while any other type, including "Add", shows "(-) Tk. 500".
        String transferAmountPlusMinus = entities.get(position).getTransType().equals("add") ? "(+) Tk. " : "(-) Tk. ";
        transferAmountText.setText(transferAmountPlusMinus+entities.get(position).getAmount());
        transferAfterAmountText.setText("Tk. "+entities.get(position).getLastBalance());

        return convertView;
    }
}
