/*
 * Lists merchants in a RecyclerView with dividers. The adapter receives the progress bar and the
 * unavailable layout and changes their visibility itself, and it loads its first items as soon as
 * the view is created. Between onAttach and onDetach the fragment listens for local broadcasts
 * and, when one announces a city change, shows the progress bar and asks the adapter to refresh.
 */
package com.elbero.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elbero.android.R;
import com.elbero.android.adapters.MerchantRecyclerViewAdapter;
import com.elbero.android.ui.helper.DividerItemDecoration;

public class MerchantFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View unavailableLayout;
    private LinearLayoutManager layoutManager;
    private MerchantRecyclerViewAdapter viewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View merchantFragmentLayout = inflater.inflate(R.layout.fragment_merchant, container, false);
        unavailableLayout = merchantFragmentLayout.findViewById(R.id.unavailable_promo_layout);
        progressBar = (ProgressBar) merchantFragmentLayout.findViewById(R.id.merchant_tab_progressbar);
        recyclerView = (RecyclerView) merchantFragmentLayout.findViewById(R.id.merchant_recycle_view);
        // The RecyclerView's own size does not depend on its items, so adding or removing items
        // does not resize it.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        viewAdapter = new MerchantRecyclerViewAdapter(getActivity(), progressBar, unavailableLayout);
        recyclerView.setAdapter(viewAdapter);
        // First load of items; when they arrive, the adapter controls the progress bar and the
        // unavailable layout.
        viewAdapter.updateItems();
        return merchantFragmentLayout;
    }

    @Override
    public void onAttach(Context context) {
        // The receiver is registered before super.onAttach and stays registered until onDetach
        // removes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("id.elbero.android"));

        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast with the "id.elbero.android" action lands here; only the
            // city-changed message triggers a reload, and other messages are ignored.
            String message = intent.getStringExtra("id.elbero.android.message");
            if (message.equals("id.elbero.android.city_changed")) {
                progressBar.setVisibility(View.VISIBLE);
                viewAdapter.refreshItems();
            }
        }
    };

}
