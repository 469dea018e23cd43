/*
 * Lists the services a reseller may use, one checkbox per service, and lets a tap switch a service
 * on or off on the server. getView sets each box from the entity's status. A tap sends the new
 * state through changeServiceState, which shows a spinner until the server answers. The entity
 * list holds the state: it changes only after the server accepts, and notifyDataSetChanged then
 * redraws every box from it.
 */
package com.mivivik.android.sendload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.resellers.ResellerServicePermissionEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicePermissionAdapter extends ArrayAdapter<ResellerServicePermissionEntity> {
    private Context context;
    /**
     * Shared with the ArrayAdapter superclass; getView and the network callbacks both index it by
     * position.
     */
    private List<ResellerServicePermissionEntity> resellerServicePermissionEntities;

    public ServicePermissionAdapter(@NonNull Context context, @NonNull List<ResellerServicePermissionEntity> resellerServicePermissionEntities) {
        super(context, 0, resellerServicePermissionEntities);
        this.context = context;
        this.resellerServicePermissionEntities = resellerServicePermissionEntities;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view in a recycled row is reset below, including the checkbox state and its
        // listener.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.reseller_service_permission_list_item,parent,false);
        }
        TextView resellerServiceNameView = convertView.findViewById(R.id.reseller_service_name);
        final CheckBox service_permission_check_box = convertView.findViewById(R.id.service_permission_check_box);
        final ProgressBar service_state_change_reload = convertView.findViewById(R.id.service_state_change_reload);
        resellerServiceNameView.setText(resellerServicePermissionEntities.get(position).getNetwork());
        // Status 1 checks the box and any other value unchecks it. Redrawing through this branch
        // is what puts a refused change back.
        if (resellerServicePermissionEntities.get(position).getServiceStatus() == 1){
            service_permission_check_box.setChecked(true);
        }else {
            service_permission_check_box.setChecked(false);
        }
        // This is a click listener, not a checked-change listener, so setting the box in getView
        // never sends a request.
        service_permission_check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state;
                // The CheckBox has already toggled when onClick runs, so isChecked is the
                // requested new state: tapping an unchecked box yields 1.
                if (service_permission_check_box.isChecked()){
                    state = 1;
                }else {
                    state = 0;
                }
                // The reseller id and the service id are both read from the row's entity at the
                // moment of the tap.
                String resellerId = resellerServicePermissionEntities.get(position).getResellerId();
                int id = resellerServicePermissionEntities.get(position).getId();
                // The spinner stays visible until one of the callbacks hides it.
                service_state_change_reload.setVisibility(View.VISIBLE);
                changeServiceState(resellerId,id,state,position,service_state_change_reload);
            }
        });
        return convertView;
    }

    /**
     * Sends 1 or 0 for the given service id. enqueue returns before any response arrives; the
     * answer hides the row's spinner. Only a change the server takes (status 200) is kept in the
     * row's entity; otherwise the user is told and the rows are bound again from the entities, so
     * the box shows the state as it was.
     */
    private void changeServiceState(String resellerId, int id, int state, int position, ProgressBar reload) {
        // The stored login token is fetched on each call and sent as the request's first argument.
        String loggerToken = StoreManagement.getInstance(getContext()).getLoggerToken();
        ApiClient.getApi().create(ApiInterface.class).chargeResellerServicePermission(loggerToken,resellerId,id,state).enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(Call<GlobalServerResponse> call, Response<GlobalServerResponse> response) {
                reload.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 200) {
                    resellerServicePermissionEntities.get(position).setServiceStatus(state);
                } else {
                    // The body's message is shown when the server sent one. An error response with
                    // no parsed body gets the generic text.
                    Toast.makeText(context, response.body() != null ? response.body().getMessage() : "Please try again!", Toast.LENGTH_LONG).show();
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<GlobalServerResponse> call, Throwable t) {
                // Reached on a network or parsing failure. The entity is left as it was, so the
                // redraw below returns the box to its previous state.
                reload.setVisibility(View.GONE);
                Toast.makeText(context, "Please try again or check connection!", Toast.LENGTH_LONG).show();
                notifyDataSetChanged();
            }
        });
    }
}
