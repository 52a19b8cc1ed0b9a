package com.elbero.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbero.android.R;
import com.elbero.android.adapters.LocationRecyclerViewAdapter;

/**
 * Location tab: keyword search over a two-column grid with scroll-triggered pagination. The
 * adapter owns paging state (loading flag, current and total page).
 */
public class LocationFragment extends Fragment {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private LocationRecyclerViewAdapter viewAdapter;
    private ImageButton searchButton;
    private EditText searchEditText;
    private View unavailableLayout;

    /** Variables for tracking the load more event while user scrolling the screen.
     * Load more should be triggered when user scrolling down to end of items. **/
    private Integer visibleItemCount;
    /**
     * Boxed Integers are compared with > and <=, which unbox them; boxed == would compare
     * references. visibleItemCount, totalItemCount and firstVisibleItem stay null until the first
     * onScrolled.
     */
    private Integer totalItemCount;
    private Integer firstVisibleItem;
    /**
     * Item count at the moment the last page finished loading; a load is treated as done once the
     * count grows past it.
     */
    private Integer previousTotal = 0;
    /**
     * Triggers loading when the last item is within this many positions of becoming visible.
     */
    private Integer visibleThreshold = 1;

    /** Broadcast Receiver to listen to City Changed event.
     * Listen to Intent extra "id.elbero.android.message" with value "id.elbero.android.city_changed",
     * when City Changed event received, clear the search box and reload Promotions. **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "message" extra makes this throw, as in the other receivers on the same
            // action.
            if (intent.getStringExtra("id.elbero.android.message").equals("id.elbero.android.city_changed")) {
                /** Clear search text, show Progress Bar and reload items. **/
                searchEditText.setText("");
                progressBar.setVisibility(View.VISIBLE);
                viewAdapter.refreshItems();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Container View. **/
        View locationFragmentLayout = inflater.inflate(R.layout.fragment_location, container, false);

        /** Unavailable Layout, showing when Promotion Not Available Error happened. **/
        unavailableLayout = locationFragmentLayout.findViewById(R.id.unavailable_promo_layout);

        /** Progress Bar. **/
        progressBar = (ProgressBar) locationFragmentLayout.findViewById(R.id.location_progressbar);

        /** Search EditText. **/
        searchEditText = (EditText) locationFragmentLayout.findViewById(R.id.location_search_edittext);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // searchButton is assigned later in onCreateView, but this listener runs only on
                // user input, after that. The return value reports the click as handled only if
                // the button has a click listener.
                return actionId == EditorInfo.IME_ACTION_SEARCH ?
                        searchButton.performClick() : false ;
            }
        });

        /** RecyclerVIew with its Layout Manager and Animator. **/
        recyclerView = (RecyclerView) locationFragmentLayout.findViewById(R.id.location_recycler_view);
        recyclerView.setHasFixedSize(true);

        /** Uses GridLayoutManager with 2 Columns. **/
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter's view type is used directly as the span count, so item types must be 1 or 2
        // with this 2-column grid. A type of 2 gives a full-width row; larger values break the
        // grid layout.
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);

        /** Set custom adapter to RecyclerView, pass activity context, progressbar, and
         * unavailable layout to it. Search using Keyword according to search box text. **/
        viewAdapter = new LocationRecyclerViewAdapter(getActivity(), progressBar, unavailableLayout);
        recyclerView.setAdapter(viewAdapter);

        /** Search Button. **/
        searchButton = (ImageButton) locationFragmentLayout.findViewById(R.id.location_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Show Progress Bar. **/
                progressBar.setVisibility(View.VISIBLE);
                /** Hide keyboard while data is loading. **/
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                inputManager.hideSoftInputFromWindow(searchButton.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                /** Refresh items based on search keyword. **/
                viewAdapter.setKeyword(searchEditText.getText().toString());
            }
        });

        return locationFragmentLayout;
    }

    /**
     * The initial search runs on every onStart, so returning to the screen repeats the current
     * keyword search. With an empty box, the keyword is "".
     */
    @Override
    public void onStart() {
        /** Start searching by call click() on Search Button. **/
        searchButton.performClick();
        // Runs before super.onStart; it only needs the views from onCreateView, which has already
        // run.
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        /** Register Broadcast Receiver. **/
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(broadcastReceiver, new IntentFilter("id.elbero.android"));
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        /** Unregister Broadcast Receiver. **/
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    /** Custom onScrollListeners to manage loading more event to RecyclerView. This onScrollListener
     * will manage pagination. **/
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener =
            new RecyclerView.OnScrollListener() {

        // Pass-through only; pagination depends on scroll position, not scroll state.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Child count includes views laid out but not yet visible, so it can exceed what the
            // user sees.
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            /** Retrieve current page and total pages number to load more. **/
            if (viewAdapter.getIsLoading()) {
                // Clears the loading flag once the item count grows; the adapter also clears it
                // when a page arrives, so a previousTotal left from a longer list holds nothing.
                if (totalItemCount > previousTotal) {

                    viewAdapter.setIsLoading(false);
                    previousTotal = totalItemCount;
                }
            }
            else if (((totalItemCount - visibleItemCount) <= firstVisibleItem + visibleThreshold) &&
                    (viewAdapter.getCurrentPage() < viewAdapter.getTotalPages())) {

                // The flag is set before loadMore so that further onScrolled calls during the
                // request skip this branch.
                viewAdapter.setIsLoading(true);
                viewAdapter.loadMore();
            }
        }
    };

    /** Span Size Lookup to set Grid based on item type. **/
    private GridLayoutManager.SpanSizeLookup spanSizeLookup =
                new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return viewAdapter.getItemViewType(position);
        }
    };
}
