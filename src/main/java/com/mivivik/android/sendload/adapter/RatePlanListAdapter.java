/*
 * Shows rate plans as list rows, with the network as the title and a line joining rate, commission
 * and charge. Rows are read by position from the constructor's list, the same list ArrayAdapter
 * counts.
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
import com.mivivik.android.sendload.data.model.rate.RatePlanEntity;

import java.util.List;

public class RatePlanListAdapter extends ArrayAdapter<RatePlanEntity> {

    private Context context;
    private List<RatePlanEntity> rates;

    public RatePlanListAdapter(Context context, List<RatePlanEntity> rates) {
        // 0 is passed as the layout since getView inflates rate_plan_list_item_layout itself.
        super(context, 0, rates);
        this.context = context;
        this.rates = rates;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflation happens only when no recycled row is given; both fields are rewritten every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rate_plan_list_item_layout, parent, false);
        }

        TextView optionTitleText = convertView.findViewById(R.id.rate_plan_title_network);
        TextView commissionRateText = convertView.findViewById(R.id.rate_plan_commission_rate);


        optionTitleText.setText(rates.get(position).getNetwork());

        // The three parts are joined in a fixed order. For example, rate 2.5, commission 1 and
        // charge 0 give "Rate: 2.5 | Commission: 1 | Charge: 0", and a null value prints as
        // "null".
        String rateText = "Rate: " + rates.get(position).getRate();
        String commissionText = " | Commission: " + rates.get(position).getCommission();
        String chargeText = " | Charge: " + rates.get(position).getCharge();

        commissionRateText.setText(rateText + commissionText + chargeText);


        return convertView;
    }
}
