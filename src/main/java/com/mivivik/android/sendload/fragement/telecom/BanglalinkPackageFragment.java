/*
 * Loads a package list from the server and shows it in a two-column grid, or shows a not-found
 * message when nothing can be shown. onCreateView binds the grid, loader and message views, then
 * calls getBanglalinkPackage. That method sends the stored token with the fixed value "3" and
 * fills the grid through a TelecomPackageItemAdapter built with the code "bl". Activity results
 * that reach this fragment are forwarded to that adapter.
 */
package com.mivivik.android.sendload.fragement.telecom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.TelecomPackageItemAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.transactions.PackageEntity;
import com.mivivik.android.sendload.data.model.transactions.PackageGlobalEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BanglalinkPackageFragment extends Fragment
{
	private RecyclerView package_grameenphone_item_recyclerview;

	private ProgressBar package_item_loader;

	private TextView package_not_found;

	/**
	 * Set only when a reply carries status 200, and each such reply replaces it.
	 */
	TelecomPackageItemAdapter telecomPackageItemAdapter;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_banglalink_package, container, false);

		package_grameenphone_item_recyclerview = view.findViewById(R.id.package_grameenphone_item_recyclerview);

		package_item_loader = view.findViewById(R.id.package_item_loader);

		package_not_found = view.findViewById(R.id.package_not_found);

		package_grameenphone_item_recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
		package_grameenphone_item_recyclerview.hasFixedSize();

		// The request and its callbacks use the three view fields, so the request is issued only
		// after they are bound.
		getBanglalinkPackage();

		return view;
	}

	public void getBanglalinkPackage()
	{
		String token = StoreManagement.getInstance(getActivity()).getLoggerToken();

		ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);

		package_item_loader.setVisibility(View.VISIBLE);

		// The literal "3" is passed unchanged as getPackage's second argument; this value and the
		// "bl" code are the only things that set this fragment apart from its siblings.
		apiInterface.getPackage(token, "3").enqueue(new Callback<PackageGlobalEntity>()
		{
			@Override
			public void onResponse(Call<PackageGlobalEntity> call, Response<PackageGlobalEntity> response)
			{
				// A fragment that has left its activity has no resources to show this with.
				if (!isAdded())
				{
					return;
				}
				package_item_loader.setVisibility(View.GONE);

				if (response.isSuccessful())
				{
					if (response.body() != null)
					{
						PackageGlobalEntity packageGlobalEntity = response.body();

						// A body status of 200 fills the grid, and any other status puts the
						// body's message in package_not_found. A null body or an HTTP failure
						// shows the no_record_found string.
						if (packageGlobalEntity.getStatus() == 200)
						{
							List<PackageEntity> packageEntityList = packageGlobalEntity.getPackages();

							telecomPackageItemAdapter = new TelecomPackageItemAdapter(getContext(), packageEntityList, "bl");
							package_grameenphone_item_recyclerview.setAdapter(telecomPackageItemAdapter);
						}
						else
						{
							package_not_found.setVisibility(View.VISIBLE);
							package_not_found.setText(packageGlobalEntity.getMessage());
						}
					}
					else
					{
						package_not_found.setVisibility(View.VISIBLE);
						package_not_found.setText(getResources().getString(R.string.no_record_found));
					}
				}
				else
				{
					package_not_found.setVisibility(View.VISIBLE);
					package_not_found.setText(getResources().getString(R.string.no_record_found));
				}
			}

			@Override
			public void onFailure(Call<PackageGlobalEntity> call, Throwable t)
			{
				// Network and conversion failures end with the same no_record_found text as an
				// empty reply.
				if (!isAdded())
				{
					return;
				}
				package_item_loader.setVisibility(View.GONE);
				package_not_found.setVisibility(View.VISIBLE);
				package_not_found.setText(getResources().getString(R.string.no_record_found));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each activity result is forwarded, so a status-200 reply must already have set
		// telecomPackageItemAdapter by the time a result arrives.
		telecomPackageItemAdapter.onActivityResult(requestCode, resultCode, data);
	}
}
