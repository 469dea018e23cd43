/*
 * Shows one transaction report per list row, with its service name and three figures, reusing
 * recycled rows. Each row's text comes from the list passed to the constructor, at the row's
 * position.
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
import com.mivivik.android.sendload.data.model.TransactionReport;

import java.util.List;

public class TransactionReportAdapter extends ArrayAdapter<TransactionReport> {

    private Context context;
    private List<TransactionReport> transactionReportList;

    public TransactionReportAdapter(@NonNull Context context, @NonNull List<TransactionReport> transactionReportList) {
        super(context, 0, transactionReportList);
        this.context = context;
        this.transactionReportList = transactionReportList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A recycled row is filled again; a layout is inflated only when none is given.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.transaction_reports_adapter, parent, false);
        }

        TextView service_name = v.findViewById( R.id.service_name );
        TextView today_mobile_recharge = v.findViewById( R.id.today_mobile_recharge );
        TextView today_mobile_recharge_of_amount = v.findViewById( R.id.today_mobile_recharge_of_amount );
        TextView cancel_amount = v.findViewById( R.id.cancel_amount );

        service_name.setText( transactionReportList.get( position ).getService() );
        // Views named for recharge counts hold the report's amount, debit and credit, in that
        // order.
        today_mobile_recharge.setText( transactionReportList.get( position ).getAmount() );
        today_mobile_recharge_of_amount.setText( transactionReportList.get( position ).getDebit() );
        cancel_amount.setText( transactionReportList.get( position ).getCredit() );
        return v;
    }
}
