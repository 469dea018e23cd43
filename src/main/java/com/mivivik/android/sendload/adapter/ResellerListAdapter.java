/*
 * Shows resellers as list rows, each with an action button that opens a bottom sheet of six
 * per-reseller actions. getView fills a row from the entity at its position and wires the button.
 * Each handler in the sheet starts a different screen and passes the reseller's username as the
 * "name" extra and its id as the "id" extra. The row text, the sheet title and the extras all come
 * from the same entity list.
 */
package com.mivivik.android.sendload.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.data.model.resellers.ResellerEntity;
import com.mivivik.android.sendload.ui.reseller.AddPaymentActivity;
import com.mivivik.android.sendload.ui.reseller.ConfigureResellerRoleActivity;
import com.mivivik.android.sendload.ui.reseller.EditResellerActivity;
import com.mivivik.android.sendload.ui.reseller.ResellerPaymentHistory;
import com.mivivik.android.sendload.ui.reseller.ResellerRatePlanViewActivity;
import com.mivivik.android.sendload.ui.transaction.TransactionReportActivity;

import java.util.List;

public class ResellerListAdapter extends ArrayAdapter<ResellerEntity> {
    /**
     * Used to inflate rows and sheets, and as the package context for every Intent built here.
     */
    private Context context;
    /**
     * The same list is passed to super; getView indexes it directly by position.
     */
    private List<ResellerEntity> resellerEntities;

    public ResellerListAdapter(@NonNull Context context, @NonNull List<ResellerEntity> resellerEntities) {
        // Resource 0 is passed because getView below inflates its own layout and never falls back
        // to the superclass's.
        super(context, 0, resellerEntities);
        this.context = context;
        this.resellerEntities = resellerEntities;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a layout is inflated only when no old row is offered. Every field
        // below is set again so that no value from a previously shown reseller is left behind.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.reseller_list_view_adapter_layout,parent,false);
        }
        TextView lastLoginView = convertView.findViewById(R.id.reseller_list_reseller_name);
        TextView usernameView = convertView.findViewById(R.id.reseller_list_username);
        TextView phoneNumberView = convertView.findViewById(R.id.reseller_list_phone_number);
        TextView remainingBalanceView = convertView.findViewById(R.id.reseller_list_remaining_balance);
        ImageView actionTakerView = convertView.findViewById(R.id.reseller_action_taker);
        ImageView currentStatusView = convertView.findViewById(R.id.reseller_current_status);
        // The view with id reseller_list_reseller_name carries the last-login text. Each line
        // formats its value with %s, so a null getter result shows as the word null.
        lastLoginView.setText(String.format("Last login: %s",resellerEntities.get(position).getLast_login()));
        usernameView.setText(String.format("User: %s",resellerEntities.get(position).getUsername()));
        phoneNumberView.setText(String.format("Phone: %s",resellerEntities.get(position).getMobileNumber()));
        remainingBalanceView.setText(String.format("Balance: %s",resellerEntities.get(position).getBalance()));
        // Status 1 shows the check icon; any other value, such as 0, shows the close icon.
        if (resellerEntities.get(position).getStatus() == 1){
            currentStatusView.setImageResource(R.drawable.ic_check_box_black_24dp);
        }else {
            currentStatusView.setImageResource(R.drawable.ic_close_black_24dp);
        }
        // A new listener is set on every bind and replaces the one a recycled row held. A tap
        // therefore reads the reseller at the row's current position: a row reused for position 4
        // opens the sheet for entry 4.
        actionTakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResellerActionSheet( resellerEntities.get(position).getUsername(),resellerEntities.get(position).getId());
            }
        });
        return convertView;
    }

    /**
     * Builds a new sheet on every tap. name and id are captured as final so that each of the six
     * action handlers can pass them on.
     */
    private void showResellerActionSheet(final String name, final String id) {
         // Inflated with no parent because the dialog, not a list, hosts this view.
         View commissionView = LayoutInflater.from(context).inflate(R.layout.more_commission_action_bottom_sheet,null,false);
         TextView nameView = commissionView.findViewById(R.id.reseller_action_name);
         BottomSheetDialog bottomSheetDialog  = new BottomSheetDialog(context);
         // Tapping outside the sheet dismisses it.
         bottomSheetDialog.setCanceledOnTouchOutside(true);
         nameView.setText(name);
        LinearLayout editResellerAction = commissionView.findViewById(R.id.edit_reseller_action);
        editResellerAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editReseller(name,id,v);
            }
        });
        LinearLayout addResellerPayment = commissionView.findViewById(R.id.add_reseller_payment);
        addResellerPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPaymentWindow(name,id,v);
            }
        });
        LinearLayout viewResellerRate = commissionView.findViewById(R.id.view_reseller_rate);
        viewResellerRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resellerRatePlanView(name,id,v);
            }
        });
        LinearLayout resellerPaymentHistory = commissionView.findViewById(R.id.reseller_payment_history);
        resellerPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resellerShowPaymentHistory(name,id,v);
            }
        });
        LinearLayout resellerViewReport = commissionView.findViewById(R.id.view_reports);
        resellerViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResellerOverAllReport(name,id,v);
            }
        });
        LinearLayout manageReseller = commissionView.findViewById(R.id.manage_reseller_service);
        manageReseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageResellerService(name,id,v);
            }
        });

        // The content view is set before show, so the sheet opens with its actions already filled
        // in.
        if (!bottomSheetDialog.isShowing()){
            bottomSheetDialog.setContentView(commissionView);
            bottomSheetDialog.show();
        }
    }

    /**
     * Each helper below builds an explicit Intent against the adapter's context and sends the same
     * two extras under the keys name and id. The helpers differ only in the target class.
     */
    private void showResellerOverAllReport(String name, String id,View v) {
        Intent intent = new Intent(context, TransactionReportActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        // The activity is started from the tapped view's context, which belongs to the sheet, not
        // from the adapter's field.
        v.getContext().startActivity(intent);
    }



    private void editReseller(String name, String id, View v) {
        Intent intent = new Intent(context, EditResellerActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        v.getContext().startActivity(intent);
    }
    private void addPaymentWindow(String name, String id, View v){
        Intent intent = new Intent(context, AddPaymentActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        v.getContext().startActivity(intent);
    }
    private void resellerRatePlanView(String name, String id, View v) {
        Intent intent = new Intent(context, ResellerRatePlanViewActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        v.getContext().startActivity(intent);
    }
    private void resellerShowPaymentHistory(String name, String id, View v){
        Intent intent = new Intent(context, ResellerPaymentHistory.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        v.getContext().startActivity(intent);
    }
    private void manageResellerService(String name, String id, View v){
        Intent intent = new Intent(context, ConfigureResellerRoleActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        v.getContext().startActivity(intent);
    }
}
