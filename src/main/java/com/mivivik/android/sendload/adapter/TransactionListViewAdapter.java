/*
 * Fills each row of a list view with one pending-transaction record: time, status, number with
 * operator, username with last balance, amount and cost. Rows are reused through convertView, and
 * each call rewrites every field and the status colour.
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
import com.mivivik.android.sendload.data.model.transactions.PeningTransactionEntity;

import java.util.List;

public class TransactionListViewAdapter extends ArrayAdapter<PeningTransactionEntity> {

    private Context context;
    private List<PeningTransactionEntity> pendingTransactionEntities;

    public TransactionListViewAdapter(Context context, List<PeningTransactionEntity> pendingTransactionEntities) {
        super( context, 0, pendingTransactionEntities );
        this.context = context;
        this.pendingTransactionEntities = pendingTransactionEntities;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // A recycled row is used as it is; a new one is inflated only when the list has none to
        // give.
        if (convertView == null) {
            v = LayoutInflater.from( context ).inflate( R.layout.transaction_list_view_item_adapter, parent, false);
        }
        //Text views
        TextView request_send_time = v.findViewById( R.id.request_send_time );
        TextView request_last_status = v.findViewById( R.id.request_last_status );
        TextView request_number = v.findViewById( R.id.request_number );
        TextView request_operator = v.findViewById( R.id.request_operator );
        TextView transaction_amount = v.findViewById( R.id.transaction_amount );
        TextView transaction_cost = v.findViewById( R.id.transaction_cost );

        //Set value

        request_send_time.setText( pendingTransactionEntities.get(position).getSendDateTime());
        String mStatus = pendingTransactionEntities.get(position).getStatus();
        // "failed" is shown as "Waiting", but the colour below is still chosen from the raw
        // status, so these rows get green_4.
        if(mStatus.equals( "failed" ))
            mStatus = "Waiting";
        request_last_status.setText( mStatus );

        // Statuses outside these five get the neutral grey, so a recycled row keeps no colour of
        // the previous row's.
        switch (pendingTransactionEntities.get(position).getStatus()) {
            case "pending":
                request_last_status.setTextColor( context.getResources().getColor( R.color.red_3 ));
                break;

            case "processing":
                request_last_status.setTextColor( context.getResources().getColor( R.color.green_1));
                break;

            case "failed":
                request_last_status.setTextColor( context.getResources().getColor( R.color.green_4 ));
                break;

            case "canceled":
                request_last_status.setTextColor( context.getResources().getColor( R.color.red_2 ));
                break;

            case "success":
                request_last_status.setTextColor( context.getResources().getColor( R.color.green_5 ));
                break;

            default:
                request_last_status.setTextColor( context.getResources().getColor( R.color.gray_normal ));
        }

        // Shows phone and operator joined by " | ", e.g. "01712345678 | gp".
        request_number.setText( String.format("%s | %s", pendingTransactionEntities.get( position ).getPhone(), pendingTransactionEntities.get( position ).getOperator()) );
        request_operator.setText( String.format("%s | %s", pendingTransactionEntities.get( position ).getUsername(), pendingTransactionEntities.get( position ).getLastTransBalance()));
        // Amount gets a currency prefix, e.g. "50" becomes "Tk. 50".
        transaction_amount.setText( String.format("Tk. %s", pendingTransactionEntities.get( position ).getAmount()));
        transaction_cost.setText( pendingTransactionEntities.get( position ).getTransactionCost() );

        return v;
    }
}
