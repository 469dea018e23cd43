/*
 * Renders one transaction history row per entity: time, phone, recharge type, service, a
 * transaction id, the sender, remarks, a status with its own text color, then the amount, cost and
 * last balance. Each field is read by position from the constructor's list, which is the list
 * ArrayAdapter counts. The id and sender fields fall back on each other, and the status text and
 * its color are chosen separately.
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
import com.mivivik.android.sendload.data.model.transactions.MyTransactionEntity;

import java.util.List;

public class MyTransactionHistoryAdapter extends ArrayAdapter<MyTransactionEntity> {

    private Context context;
    private List<MyTransactionEntity> myTransactionEntities;

    public MyTransactionHistoryAdapter(Context context, List<MyTransactionEntity> myTransactionEntities) {
        // The layout id is 0 because getView always inflates my_transaction_adapter_view itself.
        super(context, 0, myTransactionEntities);

        this.context = context;
        this.myTransactionEntities = myTransactionEntities;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row keeps its old text and color, which is why every field and the status
        // color below are set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_transaction_adapter_view, parent, false);
        }

        TextView requestTimeText = convertView.findViewById(R.id.request_send_time);
        TextView requestNumberText = convertView.findViewById(R.id.request_number);
        TextView rechargeTypeText = convertView.findViewById(R.id.recharge_type);
        TextView requestOperatorText = convertView.findViewById(R.id.request_operator);
        TextView transactionCatText = convertView.findViewById(R.id.transaction_cat);
        TextView sendFromText = convertView.findViewById(R.id.send_from);
        TextView transactionRemarksText = convertView.findViewById(R.id.transaction_remarks);
        TextView transactionStatusText = convertView.findViewById(R.id.transaction_status);
        TextView transactionAmountText = convertView.findViewById(R.id.transaction_amount);
        TextView transactionCostText = convertView.findViewById(R.id.transaction_cost);
        TextView lastBalanceText = convertView.findViewById(R.id.last_balance);

        // String.format renders a null field through %s as "null", for example "Phone: null".
        requestTimeText.setText(myTransactionEntities.get(position).getRequestDate());
        requestNumberText.setText(String.format("Phone: %s", myTransactionEntities.get(position).getMobile()));
        rechargeTypeText.setText(String.format("Recharge type: %s", myTransactionEntities.get(position).getType()));
        requestOperatorText.setText(String.format("Service: %s", myTransactionEntities.get(position).getService()));

        // An empty id falls back to send_from. For example, id "" with send_from "S1" gives
        // "TransId: S1", and id "T9" gives "TransId: T9".
        String transId = myTransactionEntities.get(position).getTrnasId().equals("") ?
                myTransactionEntities.get(position).getSend_from() : myTransactionEntities.get(position).getTrnasId();
        transactionCatText.setText(String.format("TransId: %s", transId));

        // Unlike the id check above, this tests for null, not empty. send_from null with id "T9"
        // gives "Send from: T9".
        String sendFromStr = myTransactionEntities.get(position).getSend_from() == null ?
                myTransactionEntities.get(position).getTrnasId() : myTransactionEntities.get(position).getSend_from();
        sendFromText.setText(String.format("Send from: %s", sendFromStr));

        transactionRemarksText.setText(String.format("Remarks: %s", myTransactionEntities.get(position).getRemarks()));

        String currentStatus = myTransactionEntities.get(position).getStatus();
        // The text shows "Waiting" for "failed", but the switch below still tests the raw value,
        // so that row gets the "failed" color, green_3.
        transactionStatusText.setText(currentStatus.equals("failed") ? "Waiting":currentStatus);
        // Matching is exact and case-sensitive. These five values get their own color; any other
        // gets the neutral grey, so a recycled row keeps no color of the previous row's.
        switch (currentStatus) {
            case "processing":
                //color for processing
                transactionStatusText.setTextColor(context.getResources().getColor(R.color.green_1));
                break;
            case "failed":
                //color for failed
                transactionStatusText.setTextColor(context.getResources().getColor(R.color.green_3));
                break;
            case "canceled":
                //color for canceled
                transactionStatusText.setTextColor(context.getResources().getColor(R.color.red_2));
                break;
            case "pending":
                //color for pending
                transactionStatusText.setTextColor(context.getResources().getColor(R.color.red_3));
                break;
            case "success":
                //color for success
                transactionStatusText.setTextColor(context.getResources().getColor(R.color.green_5));
                break;
            default:
                transactionStatusText.setTextColor(context.getResources().getColor(R.color.gray_normal));
                break;
        }

        // These three values are set with no label or currency prefix, unlike the labelled fields
        // above.
        transactionAmountText.setText(myTransactionEntities.get(position).getAmount());
        transactionCostText.setText(myTransactionEntities.get(position).getCost());
        lastBalanceText.setText(myTransactionEntities.get(position).getLastBalance());

        return convertView;
    }
}
