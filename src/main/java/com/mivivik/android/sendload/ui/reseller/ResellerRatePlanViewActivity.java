/*
 * Shows one reseller's rate plan as a list and lets the user edit a single entry in a popup. The
 * reseller's name and id arrive as intent extras, and onCreate fetches the plan with the stored
 * login token. The response fills ratePlanEntities and a new list adapter. Tapping a row opens the
 * shared edit dialog, filled from that same list at the tapped position. A successful update
 * closes the dialog and fetches the whole plan again, so the list shows the server's values. Load
 * errors appear as toasts, while update errors appear as an inline message inside the dialog.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.RatePlanListAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.rate.RatePlanEntity;
import com.mivivik.android.sendload.data.model.rate.RatePlanGlobalEntity;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;

import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResellerRatePlanViewActivity extends AppCompatActivity {

    private Timer timer;
    private ListView rate_plan_list;
    private ProgressBar rate_plan_loader;
    /**
     * name is used only for the heading. resellerId is kept as the String from the intent and is
     * what the reload after an update sends, not the int id held by each entity.
     */
    private String name;
    private String resellerId;
    /**
     * Replaced as a whole on each successful load. The dialog reads rows from it by list position,
     * so it has to match the adapter currently set on rate_plan_list.
     */
    private List<RatePlanEntity> ratePlanEntities;
    private TextView target_reseller_rate_plan;

    /**
     * One dialog is reused for every row. Its content view is reset on each open, so views and
     * click listeners from the previous row are replaced.
     */
    private Dialog editRatePlanDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_rate_plan_view);

        if(getSupportActionBar() !=null){
            setTitle("Manage rate plan");
        }

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // Read with getStringExtra, so the caller must have put the extra as a String for this to
        // be non-null.
        resellerId = intent.getStringExtra("id");

        target_reseller_rate_plan = findViewById(R.id.target_reseller_rate_plan);
        // If the name extra is missing, String.format renders it as the text null after the label.
        target_reseller_rate_plan.setText(String.format("%s  %s",getString(R.string.manage_rate_plan_for), name));

        rate_plan_list = findViewById(R.id.rate_plan_list);
        rate_plan_loader = findViewById(R.id.rate_plan_loader);

        // The fetch starts before the dialog and row listener exist. This works because Retrofit
        // on Android delivers the callback on the main thread after onCreate has returned.
        loadResellerRatePlan(resellerId);

        editRatePlanDialog = new Dialog(this);

        rate_plan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showEditRatePlanDialog(position);
            }
        });

    }

    /**
     * Fills the dialog from the entity at the tapped position: the network as title, and
     * commission, rate and charge as the editable values. The update button sends that entity's
     * reseller and rate ids together with whatever the three fields hold when it is clicked. Edits
     * made in the dialog are therefore read at click time, not at open time.
     */
    private void showEditRatePlanDialog(int position) {

        editRatePlanDialog.setContentView(R.layout.rate_plan_edit_dialog_layout);
        // Outside taps do not dismiss the dialog. Only the close label or a successful update
        // does.
        editRatePlanDialog.setCanceledOnTouchOutside(false);

        TextView closeWindow = editRatePlanDialog.findViewById(R.id.close_edit_rate_plan_window);
        TextView title = editRatePlanDialog.findViewById(R.id.edit_rate_plan_title);
        title.setText(ratePlanEntities.get(position).getNetwork());
        TextView update_commission = editRatePlanDialog.findViewById(R.id.update_commission);
        update_commission.setText(ratePlanEntities.get(position).getCommission());
        TextView update_rate_edit_label = editRatePlanDialog.findViewById(R.id.update_rate_edit_label);
        update_rate_edit_label.setText(ratePlanEntities.get(position).getRate());
        TextView update_rate_charge = editRatePlanDialog.findViewById(R.id.update_rate_charge);
        update_rate_charge.setText(ratePlanEntities.get(position).getCharge());
        TextView rate_plan_update_error = editRatePlanDialog.findViewById(R.id.rate_plan_update_error);

        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editRatePlanDialog.dismiss();
            }
        });

        // The progress bar, button and error label are handed to updateResellerRatePlan so it can
        // toggle them for this dialog content.
        ProgressBar update_reseller_rate_plan_reload = editRatePlanDialog.findViewById(R.id.update_reseller_rate_plan_reload);
        Button update_rate_plan = editRatePlanDialog.findViewById(R.id.update_rate_plan);
        update_rate_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("response",ratePlanEntities.get(position).getResellerId()+"---"+
                        ratePlanEntities.get(position).getRateId()+"---"+
                        ratePlanEntities.get(position).getCommission()+"---"+
                        ratePlanEntities.get(position).getCharge());

                // The argument order is commission, charge, then rate, matching the parameters of
                // updateResellerRatePlan, which forwards them in that order to the API.
                updateResellerRatePlan(ratePlanEntities.get(position).getResellerId(), ratePlanEntities.get(position).getRateId(),
                        update_commission.getText().toString(), update_rate_charge.getText().toString(), update_rate_edit_label.getText().toString(),
                        update_reseller_rate_plan_reload, update_rate_plan, rate_plan_update_error
                        );
            }
        });


        editRatePlanDialog.show();

    }

    /**
     * Sends one rate plan row to the server. While the request is in flight the button is hidden
     * and the progress bar shown, so the row cannot be submitted twice from this dialog. Both are
     * restored on every response and on failure.
     */
    private void updateResellerRatePlan(int resellerId, int rateId, String commission, String charge, String rate,
                                        ProgressBar progressBar, Button updateButton, TextView error_message) {

        String token = StoreManagement.getInstance(getApplicationContext())
                .getLoggerToken();

        progressBar.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);

        Call<GlobalServerResponse> call = ApiClient.getApi().
                create(ApiInterface.class).updateResellerRatePlan(token, resellerId,rateId,commission,charge,rate);

        call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                progressBar.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        GlobalServerResponse globalServerResponse = response.body();
                        // Only a body status of 200 counts as success. Any other status keeps the
                        // dialog open and shows the server's message inside it.
                        if(globalServerResponse.getStatus() == 200){
                            editRatePlanDialog.dismiss();
                            // The activity field is named explicitly because the int resellerId
                            // parameter shadows it, and loadResellerRatePlan takes the String id.
                            loadResellerRatePlan(ResellerRatePlanViewActivity.this.resellerId);
                        }else{
                            error_message.setVisibility(View.VISIBLE);
                            error_message.setText(globalServerResponse.getMessage());
                        }
                    }else{
                        // An HTTP success with an empty body is reported the same way as a network
                        // error.
                        error_message.setVisibility(View.VISIBLE);
                        error_message.setText(getResources().getString(R.string.global_network_error));
                    }
                }else{
                    error_message.setVisibility(View.VISIBLE);
                    error_message.setText(getResources().getString(R.string.global_network_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                error_message.setVisibility(View.VISIBLE);
                error_message.setText(getResources().getString(R.string.global_network_error));
            }
        });

    }

    /**
     * Fetches the plan for id and branches on the body status. A status of 200 replaces the list
     * and its adapter, 100 opens the authentication-failure screen with the server message, and
     * any other value shows that message in a toast. A successful HTTP response with a null body
     * only hides the loader. An HTTP error or a transport failure shows a generic toast.
     */
    private void loadResellerRatePlan(String id) {

        rate_plan_loader.setVisibility(View.VISIBLE);
        String token = StoreManagement.getInstance(this)
                .getLoggerToken();
        Call<RatePlanGlobalEntity> call = ApiClient.getApi().
                create(ApiInterface.class).getResellerRatePlan(token, id);
        call.enqueue(new Callback<RatePlanGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<RatePlanGlobalEntity> call, @NonNull Response<RatePlanGlobalEntity> response) {
                rate_plan_loader.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        RatePlanGlobalEntity globalEntity = response.body();
                        if(globalEntity.getStatus() == 200){
                            ratePlanEntities = globalEntity.getRatePlanEntities();
                            // A fresh adapter is built on each load rather than the old one being
                            // updated, so the list view and ratePlanEntities refer to the same
                            // list.
                            RatePlanListAdapter adapter = new RatePlanListAdapter(getApplicationContext(),
                                    ratePlanEntities);
                            rate_plan_list.setAdapter(adapter);


                        }else if(globalEntity.getStatus()==100){
                            Intent intent = new Intent(getApplicationContext(), AuthenticationFailActivity.class);
                            intent.putExtra("message", globalEntity.getMessage());
                            // This activity stays on the back stack because it is not finished
                            // here.
                            startActivity(intent);
                        }else{
                            Toast.makeText(getApplicationContext(), globalEntity.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Please try again!",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<RatePlanGlobalEntity> call, @NonNull Throwable t) {
                rate_plan_loader.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Please check internet or try again",Toast.LENGTH_SHORT).show();

            }
        });


    }
}
