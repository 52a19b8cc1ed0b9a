/*
 * Tab that builds a vertical list of banks and starts its first load as soon as its view is
 * created. The adapter receives the progress bar and an unavailable layout and decides when each
 * is shown. A receiver is registered with LocalBroadcastManager from attach to detach and listens
 * for the action id.elbero.android. When its message extra names a city change, the receiver shows
 * the progress bar again and asks the adapter to refresh.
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
import com.elbero.android.adapters.BankRecyclerViewAdapter;
import com.elbero.android.ui.helper.DividerItemDecoration;

/**
 * Bank tab: lists the banks of the current city and reloads them when a local broadcast reports
 * a city change.
 */
public class BankFragment extends Fragment {
    private ProgressBar progressBar;
    private BankRecyclerViewAdapter viewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View bankFragmentLayout = inflater.inflate(R.layout.fragment_bank, container, false);
        View unavailableLayout = bankFragmentLayout.findViewById(R.id.unavailable_promo_layout);
        progressBar = (ProgressBar) bankFragmentLayout.findViewById(R.id.bank_progressbar);
        RecyclerView recyclerView = (RecyclerView) bankFragmentLayout.findViewById(R.id.bank_recycler_view);
        // Declares that item changes never resize the RecyclerView itself, letting it skip a
        // relayout of its own bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        viewAdapter = new BankRecyclerViewAdapter(getActivity(), progressBar, unavailableLayout);
        recyclerView.setAdapter(viewAdapter);
        // The first load is started here, so every time the view is recreated a new request is
        // sent.
        viewAdapter.updateItems();
        return bankFragmentLayout;
    }

    @Override
    public void onAttach(Context context) {
        // Registering for the whole attached span, not just while visible, means a city change
        // also reloads this tab while another tab is on screen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("id.elbero.android"));
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Must pair with the registration in onAttach; a receiver left registered would keep this
        // fragment reachable after it detaches.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast of this action must carry the message extra, since equals is called
            // on it; other messages are ignored.
            if (intent.getStringExtra("id.elbero.android.message").equals("id.elbero.android.city_changed")) {
                // The progress bar is shown before refreshing because the adapter hides it again
                // when loading ends.
                progressBar.setVisibility(View.VISIBLE);
                viewAdapter.refreshItems();
            }
        }
    };
}
