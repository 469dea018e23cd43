/*
 * Fetches the user's rate plans once, when the screen is created, and shows them in a list. The
 * session token is read from the store and sent through an asynchronous Retrofit call while a
 * progress bar is visible. In the reply body, status 200 fills the ListView through
 * RatePlanListAdapter, status 100 opens the authentication-failure screen with the server's
 * message, and any other status shows that message as a toast. HTTP errors and call failures each
 * show a fixed toast text.
 */
package com.mivivik.android.sendload.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.RatePlanListAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.rate.RatePlanEntity;
import com.mivivik.android.sendload.data.model.rate.RatePlanGlobalEntity;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;

import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRateActivity extends AppCompatActivity {

    /**
     * Filled only when a 200 reply arrives; until then it shows whatever the layout gives it.
     */
    private ListView rate_plan_list;
    private ProgressBar rate_plan_loader;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content block..
        setContentView(R.layout.activity_my_rate);

        //check activity bar exists or not..
        if (getSupportActionBar() != null) {
            setTitle("My rate plan");
        }

        rate_plan_list = findViewById(R.id.rate_plan_list);
        rate_plan_loader = findViewById(R.id.rate_plan_loader);

        //call method..
        loadMyRatePlan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts MainActivity with a plain intent rather than finishing this activity.
        if (item.getItemId() == android.R.id.home) {
            //back to home..
            startActivity(new Intent(MyRateActivity.this, MainActivity.class));
            //animation effects..
            Animatoo.animateSlideRight(MyRateActivity.this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //animation effects..
        Animatoo.animateSlideRight(MyRateActivity.this);
    }

    /**
     * Reads the token through the application context, shows the loader, and hands the request to
     * Retrofit; the list is set only inside onResponse.
     */
    private void loadMyRatePlan() {
        String globalToken = StoreManagement
            .getInstance(getApplicationContext())
            .getLoggerToken();

        //show loader..
        rate_plan_loader.setVisibility(View.VISIBLE);
        Call<RatePlanGlobalEntity> rateList = ApiClient.getApi().create(ApiInterface.class)
            .getMyRatePlan(globalToken);
        rateList.enqueue(new Callback<RatePlanGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<RatePlanGlobalEntity> call,
                @NonNull Response<RatePlanGlobalEntity> response) {
                // Hidden first, so the loader goes away on every response, including the branches
                // that show nothing.
                rate_plan_loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // An HTTP success with a null body falls through with no toast; the loader is
                    // gone and the list stays unset.
                    if (response.body() != null) {
                        RatePlanGlobalEntity ratePlanGlobalEntity = response.body();
                        if (ratePlanGlobalEntity.getStatus() == 200) {
                            List<RatePlanEntity> entityList = ratePlanGlobalEntity.getRatePlanEntities();
                            // A new adapter is built from the returned list on each successful
                            // reply and replaces any set earlier.
                            RatePlanListAdapter adapter = new RatePlanListAdapter(getApplicationContext(),
                                entityList);
                            rate_plan_list.setAdapter(adapter);
                        } else if (ratePlanGlobalEntity.getStatus() == 100) {
                            Intent intent = new Intent(getApplicationContext(), AuthenticationFailActivity.class);
                            intent.putExtra("message", ratePlanGlobalEntity.getMessage());
                            startActivity(intent);
                            //animation effects..
                            Animatoo.animateSlideRight(MyRateActivity.this);
                        } else {
                            // Other body statuses show the server's message and leave the list
                            // unchanged.
                            Toast.makeText(getApplicationContext(), ratePlanGlobalEntity.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                } else {
                    // HTTP errors get a fixed text, not the server message, because the body is
                    // not read in this branch.
                    Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT)
                        .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RatePlanGlobalEntity> call, @NonNull Throwable t) {
                rate_plan_loader.setVisibility(View.GONE);
                // Covers cases where no response is delivered, such as a lost connection, which is
                // why this text mentions the internet.
                Toast.makeText(getApplicationContext(), "Please check internet or try again", Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }
}
