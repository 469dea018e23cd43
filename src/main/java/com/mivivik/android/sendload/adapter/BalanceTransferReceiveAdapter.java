/*
 * Builds one list row per transfer entity, showing the date, remarks, the entity's username, a
 * signed amount and the balance after it. Rows are read by position from the constructor's list,
 * which is the same list ArrayAdapter uses for its row count.
 */
package com.mivivik.android.sendload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.data.model.balance.Entity;

import java.util.List;

public class BalanceTransferReceiveAdapter extends ArrayAdapter<Entity> {

    private Context context;
    private List<Entity> entities;

    public BalanceTransferReceiveAdapter(Context context, List<Entity> entities) {
        // Passing 0 as the layout is enough, since getView inflates
        // balance_transfer_adapter_layout on its own.
        super(context, 0, entities);
        this.context = context;
        this.entities = entities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is offered; all five fields are then
        // rewritten, so nothing stays from an earlier entity.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.balance_transfer_adapter_layout, parent, false);
        }

        TextView transferDateText = convertView.findViewById(R.id.transfer_date);
        TextView remarksText = convertView.findViewById(R.id.transfer_remarks);
        TextView resellerToText = convertView.findViewById(R.id.transfer_reseller_to);
        TextView transferAmountText = convertView.findViewById(R.id.transfer_amount);
        TextView afterAmountText = convertView.findViewById(R.id.transfer_after_amount);

        transferDateText.setText(entities.get(position).getCreateAt());
        remarksText.setText(entities.get(position).getRemarks());
        resellerToText.setText(entities.get(position).getUsername());


        // The sign depends on an exact, case-sensitive match on "add". A type of "add" with amount
        // 200 gives "(+) Tk. 200", and anything else gives "(-) Tk. 200".
        String amountPlusMinus = entities.get(position).getTransType().equals("add") ? "(+) Tk. " : "(-) Tk. ";
        transferAmountText.setText(amountPlusMinus+entities.get(position).getAmount());
        afterAmountText.setText("Tk. "+entities.get(position).getLastBalance());

        return convertView;
    }
}
