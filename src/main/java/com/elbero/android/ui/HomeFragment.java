package com.elbero.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elbero.android.R;
import com.elbero.android.adapters.HomeRecyclerViewAdapter;
import com.elbero.android.ui.helper.DividerItemDecoration;

/**
 * Home tab listing Promotions; the adapter owns the loading, the progress bar and the unavailable
 * layout, while this fragment only wires views and triggers reloads.
 */
public class HomeFragment extends Fragment {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeRecyclerViewAdapter viewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View unavailableLayout;

    /** Broadcast Receiver to listen to City Changed event.
     * Listen to Intent extra "id.elbero.android.message" with value "id.elbero.android.city_changed",
     * when City Changed event received, reload Promotions. **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is dereferenced without a null check, so any broadcast on this action that
            // lacks the "message" extra throws here. Call equals on the constant string instead if
            // such broadcasts can occur.
            if (intent.getStringExtra("id.elbero.android.message").equals("id.elbero.android.city_changed")) {
                /** Show Progress Bar and reload items. **/
                progressBar.setVisibility(View.VISIBLE);
                // Relies on onCreateView having run. The receiver is registered in onAttach,
                // before any view exists, so a broadcast arriving in between hits a null
                // progressBar and viewAdapter.
                viewAdapter.refreshItems();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Container View. **/
        View homeFragmentLayout = inflater.inflate(R.layout.fragment_home, container, false);

        /** Unavailable Layout, showing when Promotion Not Available Error happened. **/
        unavailableLayout = homeFragmentLayout.findViewById(R.id.unavailable_promo_layout);

        /** Progress Bar. **/
        progressBar = (ProgressBar) homeFragmentLayout.findViewById(R.id.home_progressbar);

        /** Swipe Refresh Layout, applying swipe to refresh feature. **/
        swipeRefreshLayout = (SwipeRefreshLayout) homeFragmentLayout.findViewById(R.id.home_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary500);
        // The refresh indicator is cleared right after refreshItems is called, not when loading
        // finishes, so the adapter's own progress bar is the only sign that data is still loading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewAdapter.refreshItems();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        /** RecyclerVIew with its Layout Manager and Animator. **/
        recyclerView = (RecyclerView) homeFragmentLayout.findViewById(R.id.home_recycler_view);
        // Valid only while item changes never resize the RecyclerView itself; its own layout size
        // must not depend on the adapter contents.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));

        /** Set custom adapter to RecyclerView, pass activity context, progresbar, and
         * unavailable layout to it. **/
        viewAdapter = new HomeRecyclerViewAdapter(getActivity(), progressBar, unavailableLayout);
        recyclerView.setAdapter(viewAdapter);

        /** Initialize / Update items. **/
        viewAdapter.updateItems();

        return homeFragmentLayout;
    }

    /**
     * Registration happens before super.onAttach and uses getActivity(), which is already set by
     * then. Registration is tied to attach/detach, not to the view lifecycle, so broadcasts can
     * arrive when there is no view.
     */
    @Override
    public void onAttach(Context context) {
        /** Register Broadcast Receiver. **/
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(broadcastReceiver, new IntentFilter("id.elbero.android"));
        // The action "id.elbero.android" must match what senders use; the message extra then
        // selects the event.
        super.onAttach(context);
    }

    /**
     * Must mirror onAttach. Unregistering an instance that was never registered is a no-op for
     * LocalBroadcastManager.
     */
    @Override
    public void onDetach() {
        /** Unregister Broadcast Receiver. **/
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }
}
