/*
 * Shows the fragment_transaction layout as it is, with no data loading, listeners or state of its
 * own.
 */
package com.mivivik.android.sendload.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivivik.android.sendload.R;

public class TransactionFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_transaction, container, false);
	}
}
