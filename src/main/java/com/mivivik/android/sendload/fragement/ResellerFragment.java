/*
 * Shows the logged-in user's resellers in a list and opens the create-reseller screen from a
 * floating button. The list reloads from the server when the view opens, on pull-to-refresh and on
 * every change to the search text. Every load goes through getAllMyReseller, which reads the
 * stored token, starts the refresh spinner, cancels any request still pending in resellerCall and
 * enqueues a new one. The status field in the reply body then decides whether the list, the
 * empty-state text or a toast is shown. The view fields are bound in onCreateView, and each load
 * uses them at once, so loads can only start after that.
 */
package com.mivivik.android.sendload.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.ResellerListAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.resellers.ResellerEntity;
import com.mivivik.android.sendload.data.model.resellers.ResellerGlobalResponse;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.reseller.CreateResellerActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResellerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
	private ListView reseller_list_view;

	private SwipeRefreshLayout reseller_list_refresh;

	private TextView reseller_no_found;

	/**
	 * Holds the latest reseller request so that the next load can cancel it; every call to
	 * getAllMyReseller replaces it.
	 */
	private Call<ResellerGlobalResponse> resellerCall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_reseller, container, false);

		EditText reseller_search_bar = view.findViewById(R.id.reseller_search_bar);

		reseller_list_view = view.findViewById(R.id.reseller_list_view);

		reseller_list_refresh = view.findViewById(R.id.reseller_list_refresh);

		// This fragment handles pull-to-refresh gestures itself, through onRefresh.
		reseller_list_refresh.setOnRefreshListener(this);

		reseller_no_found = view.findViewById(R.id.reseller_no_found);

		FloatingActionButton add_reseller_btn = view.findViewById(R.id.add_reseller_add);
		add_reseller_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openCreateResellerWindow();
			}
		});

		reseller_search_bar.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				// This runs on every edit, so each keystroke starts a new search: typing "ab"
				// sends "a" and then "ab", and the second call cancels the first if it is still
				// pending.
				getAllMyReseller(charSequence.toString());
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
		});

		// The first load uses an empty key and runs only after all the view fields above are
		// bound, because getAllMyReseller touches reseller_list_refresh straight away.
		getAllMyReseller("");

		return view;
	}

	@Override
	public void onRefresh()
	{
		// A refresh always reloads with an empty key, whatever the search bar currently shows. The
		// spinner stops when the answer arrives.
		getAllMyReseller("");
	}

	private void getAllMyReseller(String search_key)
	{
		// The stored login token goes with every request, alongside the search key.
		String token = StoreManagement.getInstance(getContext()).getLoggerToken();

		reseller_list_refresh.setRefreshing(true);

		// Retrofit delivers these callbacks on the main thread on Android, so views are updated
		// directly. The request still in flight is cancelled, so the list answers the latest key.
		if (resellerCall != null)
		{
			resellerCall.cancel();
		}
		resellerCall = ApiClient.getApi().create(ApiInterface.class).getAllMyReseller(token, search_key);
		resellerCall.enqueue(new Callback<ResellerGlobalResponse>()
		{
			@Override
			public void onResponse(@NonNull Call<ResellerGlobalResponse> call, @NonNull Response<ResellerGlobalResponse> response)
			{
				// A fragment that has left its activity has nothing to show this on.
				if (!isAdded())
				{
					return;
				}
				reseller_list_refresh.setRefreshing(false);

				// An unsuccessful HTTP reply or a null body only stops the spinner; the list and
				// the empty-state text keep whatever they showed before.
				if (response.isSuccessful())
				{
					if (response.body() != null)
					{
						ResellerGlobalResponse globalResponse = response.body();

						// The status field inside the body, not the HTTP code, chooses the
						// display. 200 shows the list, 203 shows the body's message in place of
						// the list, and any other value shows that message as a long toast and
						// leaves the views as they were.
						if (globalResponse.getStatus() == 200)
						{
							reseller_no_found.setVisibility(View.GONE);
							reseller_list_view.setVisibility(View.VISIBLE);
							List<ResellerEntity> reseller_data = globalResponse.getData();
							// A new adapter is built for each reply, so the list holds exactly the
							// rows of the latest answer.
							ResellerListAdapter resellerListAdapter = new ResellerListAdapter(getActivity(), reseller_data);
							reseller_list_view.setAdapter(resellerListAdapter);
						}
						else if (globalResponse.getStatus() == 203)
						{
							reseller_list_view.setVisibility(View.GONE);
							reseller_no_found.setVisibility(View.VISIBLE);
							reseller_no_found.setText(globalResponse.getMessage());
						}
						else
						{
							Toast.makeText(getContext(), globalResponse.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ResellerGlobalResponse> call, Throwable t)
			{
				// Network or conversion failures put the net_error string in the empty-state text. A
				// cancelled request was replaced by a newer one, which answers instead.
				if (call.isCanceled() || !isAdded())
				{
					return;
				}
				reseller_list_refresh.setRefreshing(false);
				reseller_no_found.setVisibility(View.VISIBLE);
				reseller_no_found.setText(getString(R.string.net_error));
			}
		});
	}

	/**
	 * Starts the create-reseller screen without asking for a result. The list does not reload when
	 * the user returns, only on a refresh or a search.
	 */
	private void openCreateResellerWindow()
	{
		Intent bkash = new Intent(getContext(), CreateResellerActivity.class);
		startActivity(bkash);
	}
}
