/*
 * Shows and edits the access settings of one reseller, identified by the "name" and "id" intent
 * extras. onCreate attaches a click listener to each of five checkboxes, then calls
 * getResellerConfigurationPermission. That call fetches the current settings, ticks the matching
 * boxes and fills the service list through ServicePermissionAdapter. Each later click sends one
 * setting to the server through takeResellerConfigAction, tagged with a task string, and the box
 * is reverted if the request does not succeed. The options menu leads to AddPaymentActivity for
 * the same reseller or back to MainActivity.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.ServicePermissionAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.resellers.ResellerConfigGlobalEntity;
import com.mivivik.android.sendload.data.model.resellers.ResellerServicePermissionEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigureResellerRoleActivity extends AppCompatActivity {

    /**
     * Both values come from the intent and are passed to every request and to the payment screen.
     */
    private String name, resellerId;
    private CheckBox enabled_disabled_current_device, web_use_permission, app_use_permission, oversell_permission_state, reseller_active_state;
    private ListView reseller_service_list;
    /**
     * permission_reload covers the checkbox settings and is shown both during loading and during
     * each change; service_reload is shown only while the initial configuration loads.
     */
    private ProgressBar permission_reload, service_reload;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_reseller_role);

        if (getSupportActionBar() != null) {
            setTitle("Access level");
        }

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        resellerId = intent.getStringExtra("id");

        ((TextView)findViewById(R.id.setting_reseller_name)).setText("Setting for: "+name);

        permission_reload = findViewById(R.id.permission_reload);
        service_reload = findViewById(R.id.service_reload);

        enabled_disabled_current_device = findViewById(R.id.enabled_disabled_current_device);
        enabled_disabled_current_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 when ticked, 1 when not: the device box is reversed, as the loader reads it.
                // The task string "device" tells the server which setting to change.
                int deviceStatus = 1;
                if(enabled_disabled_current_device.isChecked()) {
                    deviceStatus = 0;
                }
                takeResellerConfigAction(deviceStatus, "device", resellerId, enabled_disabled_current_device);
            }
        });

        web_use_permission = findViewById(R.id.web_use_permission);
        // By the time onClick runs, the checkbox has already flipped, so isChecked gives the new
        // state: ticked sends 1 and unticked sends 0. The app, oversell and status boxes below
        // follow the same 1/0 rule with their own task strings.
        web_use_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int webPermissionStatus = 0;
                if(web_use_permission.isChecked()) {
                    webPermissionStatus = 1;
                }
                takeResellerConfigAction(webPermissionStatus, "web", resellerId, web_use_permission);
            }
        });

        app_use_permission = findViewById(R.id.app_use_permission);
        app_use_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int appPermissionStatus = 0;
                if(app_use_permission.isChecked()) {
                    appPermissionStatus = 1;
                }
                takeResellerConfigAction(appPermissionStatus, "app", resellerId, app_use_permission);
            }
        });

        oversell_permission_state = findViewById(R.id.oversell_permission_state);
        oversell_permission_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oversellPermissionStatus = 0;
                if(oversell_permission_state.isChecked()) {
                    oversellPermissionStatus = 1;
                }
                takeResellerConfigAction(oversellPermissionStatus, "oversell", resellerId, oversell_permission_state);
            }
        });

        reseller_active_state = findViewById(R.id.reseller_active_state);
        reseller_active_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resellerPermissionStatus = 0;
                if(reseller_active_state.isChecked()) {
                    resellerPermissionStatus = 1;
                }
                takeResellerConfigAction(resellerPermissionStatus, "status", resellerId, reseller_active_state);
            }
        });

        reseller_service_list = findViewById(R.id.reseller_service_list);

        // The listeners above are OnClickListeners, which setChecked does not fire, so ticking
        // boxes from the loaded values sends no change back to the server.
        getResellerConfigurationPermission(resellerId);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies the add_payment_from_config and go_back_home_from_config
        // items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.reseller_config_option_menu, menu);
        return true;
    }


    private void addPaymentWindow(String name, String id) {
        // Passes this reseller's name and id under the same "name" and "id" keys that
        // AddPaymentActivity reads.
        Intent intent = new Intent(this, AddPaymentActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        startActivity(intent);
        Animatoo.animateSlideLeft(this);
    }

    private void backToHome() {
        // Starts MainActivity on top without finishing this screen, using a slide-left transition
        // rather than the slide-right used by the home button.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Animatoo.animateSlideLeft(this);
    }



    //configuration permission get
    private void getResellerConfigurationPermission(String resellerId) {
        StoreManagement storeManagement = StoreManagement.getInstance(this);
        String uToken = storeManagement.getLoggerToken();
        // Both spinners are shown before the request, and each callback hides both of them first,
        // whatever the outcome.
        permission_reload.setVisibility(View.VISIBLE);
        service_reload.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        Call<ResellerConfigGlobalEntity> resellerCall = apiInterface.getResellerConfig(uToken, resellerId);
        resellerCall.enqueue(new Callback<ResellerConfigGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<ResellerConfigGlobalEntity> call, @NonNull Response<ResellerConfigGlobalEntity> response) {
                permission_reload.setVisibility(View.GONE);
                service_reload.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    // A successful response with no body hides the spinners and shows no message.
                    if(response.body() != null) {
                        ResellerConfigGlobalEntity resellerConfig = response.body();
                        // On status 200 the boxes are only ever ticked here, never unticked, so a
                        // box whose value means off is left as it was. The device box is ticked on
                        // 0, while the other four are ticked on 1.
                        if (resellerConfig.getStatus() == 200) {

                            //custom permission set
                            if (resellerConfig.getResellerState() == 1) {
                                reseller_active_state.setChecked(true);
                            }
                            if (resellerConfig.getAppPermission() == 1) {
                                app_use_permission.setChecked(true);
                            }
                            if (resellerConfig.getWebPermission() == 1) {
                                web_use_permission.setChecked(true);
                            }
                            if (resellerConfig.getDevicePermission() == 0) {
                                enabled_disabled_current_device.setChecked(true);
                            }
                            if(resellerConfig.getOversellPermission() == 1) {
                                oversell_permission_state.setChecked(true);
                            }

                            //permission list set
                            List<ResellerServicePermissionEntity> permissionEntities = resellerConfig.getServices();
                            // The service list is filled only on status 200; on any other outcome
                            // it keeps whatever adapter it already had.
                            ServicePermissionAdapter servicePermissionAdapter = new ServicePermissionAdapter(getApplicationContext(), permissionEntities);
                            reseller_service_list.setAdapter(servicePermissionAdapter);
                        } else {
                            Toast.makeText(getApplicationContext(), "You can not access this reseller", Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResellerConfigGlobalEntity> call, @NonNull Throwable t) {
                permission_reload.setVisibility(View.GONE);
                service_reload.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Please try again or check connection!", Toast.LENGTH_LONG).show();
            }
        });
    }

    //take action for change permission
    private void takeResellerConfigAction(int status, String task, String resellerId, CheckBox box) {
        // box is the checkbox that was clicked; the callback captures it so the right box can be
        // flipped back. Requests for different boxes can run at the same time, and each one hides
        // the shared permission_reload spinner when it ends.
        StoreManagement storeManagement = StoreManagement.getInstance(this);
        String uToken = storeManagement.getLoggerToken();
        permission_reload.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // The box keeps the user's new state only when the server takes it (status 200). Otherwise
        // it flips back and the user is told.
        Call<GlobalServerResponse> statusCall = apiInterface.chargeResellerState(uToken, resellerId, task, status);
        statusCall.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                permission_reload.setVisibility(View.GONE);
                // The server message is shown when a body exists with a non-200 status; an HTTP
                // error or an empty body falls back to a fixed text.
                if (!response.isSuccessful() || response.body() == null || response.body().getStatus() != 200) {
                    // toggle restores the state from before the click without firing the
                    // OnClickListener, so no second request goes out.
                    box.toggle();
                    Toast.makeText(getApplicationContext(), response.body() != null ? response.body().getMessage() : "Please try again!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GlobalServerResponse> call, Throwable t) {
                permission_reload.setVisibility(View.GONE);
                box.toggle();
                Toast.makeText(getApplicationContext(), "Please try again or check connection!", Toast.LENGTH_LONG).show();
            }
        });

    }


    //action when a item was selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens MainActivity with a slide-right transition; the two menu items are matched by
        // id, and each one consumes the event by returning true.
        if(item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            Animatoo.animateSlideRight(this);
            return true;
        } else if(item.getItemId() == R.id.add_payment_from_config) {
            addPaymentWindow(name, resellerId);
            return true;
        } else if(item.getItemId() == R.id.go_back_home_from_config) {
            backToHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //action when back button pressed
    @Override
    public void onBackPressed() {
        // The slide-right transition follows the superclass finish so that it applies to leaving
        // this screen.
        super.onBackPressed();
        Animatoo.animateSlideRight(this);
    }
}
