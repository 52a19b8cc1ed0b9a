/*
 * Shows a paged list of merchants in a RecyclerView and lets the user sort and filter it. onCreate
 * builds one MerchantListFilter from the intent extras "malls", "banks", "categories" and
 * "isCurrentPromo", passes it to the adapter, calls updateItems, and then requests the filter
 * options from the REST client. The sort and filter panels open from their header rows, and each
 * opens only while the other is closed. Choosing a sort or applying filters writes into that same
 * filter object and calls updateItems again. A scroll listener calls loadMore when the list nears
 * its end, and a loading flag on the adapter keeps it from asking twice.
 */
package com.elbero.android.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.adapters.MerchantListRecyclerViewAdapter;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.helper.BankFilterContainer;
import com.elbero.android.controllers.rest.helper.DealTypeFilterContainer;
import com.elbero.android.controllers.rest.helper.MallFilterContainer;
import com.elbero.android.controllers.rest.helper.MerchantListFilter;
import com.elbero.android.controllers.rest.helper.MerchantListFilterContainer;
import com.elbero.android.controllers.rest.objects.Bank;
import com.elbero.android.controllers.rest.objects.DealType;
import com.elbero.android.controllers.rest.objects.Mall;
import com.elbero.android.ui.helper.ExpandCollapseAnimatorUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The filter object is created here, passed to the adapter's constructor and then changed in place
 * by the sort and filter handlers, each of which calls updateItems afterwards.
 */
public class MerchantListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Both views are handed to the adapter's constructor; the activity itself only shows the
     * progress bar before each reload.
     */
    private View unavailableLayout;
    private ProgressBar progressBar;

    /**
     * Each filter section has a header row, an arrow that rotates between 0 and 90 degrees, and a
     * container that holds one inflated row per option. The header is made visible and gets its
     * click listener only once its options arrive.
     */
    private View typesOfDealsLayout;
    private ImageView typesOfDealsArrow;
    private LinearLayout typesOfDealsContainer;

    private View mallsLayout;
    private ImageView mallsArrow;
    private LinearLayout mallsContainer;

    private View banksLayout;
    private ImageView banksArrow;
    private LinearLayout banksContainer;


    private MerchantListRecyclerViewAdapter viewAdapter;
    /**
     * Seeded from the extras in onCreate, edited by the sort and filter handlers, and reset by the
     * clear button.
     */
    private MerchantListFilter filters;

    /**
     * Item count at the time the last page was seen to arrive. The scroll listener compares the
     * current count against it to tell that a load has finished.
     */
    private Integer previousTotal=0;
    /**
     * Number of items of slack before the end of the list at which the next page is requested.
     */
    private Integer visibleThreshold=1;
    /**
     * Written on every scroll callback; they are fields only so the anonymous listener can write
     * them.
     */
    private Integer visibleItemCount;
    private Integer totalItemCount;
    private Integer firstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: filters must exist before the adapter is built, and the three option
        // lists must exist before loadAllFilters, whose callbacks add to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // Clears the toolbar's own title so that only the custom toolbar_title TextView shows
        // text.
        toolbar.setTitle("");
        toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);
        setSupportActionBar(toolbar);

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras below are copied into this object only when present, so a missing extra
        // leaves that field as MerchantListFilter's default.
        filters = new MerchantListFilter();

        // These lists stay empty if a request fails or is skipped; the apply and clear handlers
        // then loop over nothing.
        dealTypesFilter = new ArrayList<>();
        mallsFilter = new ArrayList<>();
        banksFilter=new ArrayList<>();

        // A list passed here also decides whether the section is shown: loadMalls and loadBanks
        // request options only while getMalls or getBanks returns null.
        if(getIntent().getStringArrayListExtra("malls") != null)
            filters.setMalls(getIntent().getStringArrayListExtra("malls"));
        if(getIntent().getStringArrayListExtra("banks") != null)
            filters.setBanks(getIntent().getStringArrayListExtra("banks"));
        if(getIntent().getStringArrayListExtra("categories") != null)
            filters.setCategories(getIntent().getStringArrayListExtra("categories"));

        // Absent extra reads as false.
        filters.setIsThisMonthOnly(getIntent().getBooleanExtra("isCurrentPromo",false));


        //Init views
        unavailableLayout=findViewById(R.id.unavailable_promo_layout);
        progressBar = (ProgressBar)findViewById(R.id.merchant_list_progressbar);

        //Init sort
        sortLayout = findViewById(R.id.sort_container);
        sortSelector = findViewById(R.id.sort_layout);
        sortTextView = (TextView)findViewById(R.id.sort_text);

        // Toggles the sort panel, but only while the filter panel is GONE, so at most one panel is
        // open at a time. The list's current height is passed to the expand and collapse helper.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            private Integer animationDuration=300;
            @Override
            public void onClick(View view) {
                if (filterSelector.getVisibility() == View.GONE) {
                    if (sortSelector.getVisibility() == View.GONE) {
                        ExpandCollapseAnimatorUtils.expandView(sortSelector,animationDuration, recyclerView.getHeight());
                    } else {
                        ExpandCollapseAnimatorUtils.collapseView(sortSelector,animationDuration, recyclerView.getHeight());
                    }
                }
            }
        });


        // All three sort rows share one listener, which tells them apart by view id.
        findViewById(R.id.biggest_promo_layout).setOnClickListener(onSortClicked);
        findViewById(R.id.latest_promo_layout).setOnClickListener(onSortClicked);
        findViewById(R.id.expiring_soon_layout).setOnClickListener(onSortClicked);

        //Inits filters
        filterLayout = findViewById(R.id.filter_container);
        filterSelector = findViewById(R.id.filter_layout);

        // Mirror of the sort header: toggles the filter panel only while the sort panel is GONE.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            private Integer animationDuration=300;
            @Override
            public void onClick(View view) {
                if (sortSelector.getVisibility() == View.GONE) {
                    if (filterSelector.getVisibility() == View.GONE) {
                        ExpandCollapseAnimatorUtils.expandView(filterSelector,animationDuration, recyclerView.getHeight());
                    } else {
                        ExpandCollapseAnimatorUtils.collapseView(filterSelector,animationDuration, recyclerView.getHeight());
                    }
                }
            }
        });


        // Apply and clear share one listener and are told apart by view id.
        findViewById(R.id.apply_filters_button).setOnClickListener(onFilterSubmitClicked);
        findViewById(R.id.clear_filters_button).setOnClickListener(onFilterSubmitClicked);

        // With isCurrentPromo set, the current-deals row starts selected and is hidden, so the
        // user cannot clear it; the clear handler keeps it selected in that case.
        currentDealsFilter = new MerchantListFilterContainer(findViewById(R.id.current_deals_filter_layout), R.id.current_deals_filter_text, R.id.current_deals_checkmark_image);
        if(filters.getIsThisMonthOnly()){
            currentDealsFilter.flipIsSelected();
            currentDealsFilter.getView().setVisibility(View.GONE);
        }

        upcomingDealsFilter = new MerchantListFilterContainer(findViewById(R.id.upcoming_deals_filter_layout), R.id.upcoming_deals_filter_text, R.id.upcoming_deals_checkmark_image);

        typesOfDealsLayout=findViewById(R.id.types_of_deals_filter_layout);
        typesOfDealsArrow=(ImageView)findViewById(R.id.types_of_deals_arrow_image);
        typesOfDealsContainer=(LinearLayout)findViewById(R.id.types_of_deals_filter_container);

        mallsLayout=findViewById(R.id.locations_filter_layout);
        mallsArrow=(ImageView)findViewById(R.id.locations_arrow_image);
        mallsContainer=(LinearLayout)findViewById(R.id.locations_filter_container);

        banksLayout=findViewById(R.id.banks_filter_layout);
        banksArrow=(ImageView)findViewById(R.id.banks_arrow_image);
        banksContainer=(LinearLayout)findViewById(R.id.banks_filter_container);

        //Init recycler view
        recyclerView = (RecyclerView) findViewById(R.id.merchant_list_rv);
        // Kept as a field because the scroll listener asks it for the item count and the first
        // visible position.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This listener drives paging: it calls loadMore on the adapter as the user nears the
        // bottom.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);

        //Init adapters
        viewAdapter=new MerchantListRecyclerViewAdapter(
                MerchantListActivity.this,
                progressBar,
                unavailableLayout,
                filters);

        recyclerView.setAdapter(viewAdapter);

        // Refreshes the list with the filter as seeded from the extras, before any filter options
        // have loaded.
        viewAdapter.updateItems();

        // The three requests run independently and can finish in any order; each callback touches
        // only its own section and list.
        loadAllFilters();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // Calls the superclass directly, skipping the override below, so the up arrow
                // leaves the screen even while a panel is open.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open filter panel, then an open sort panel, by running the header's
        // click listener. It leaves the screen only when both are closed.
        if(filterSelector.getVisibility()==View.VISIBLE)
            filterLayout.performClick();
        else if(sortSelector.getVisibility()==View.VISIBLE)
            sortLayout.performClick();
        else{
            super.onBackPressed();
        }
    }

    ///////////////
    ///RECYCLER////
    ///////////////

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener=
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Child count is the number of rows currently attached, which is about the
                    // number on screen.
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // While a load is in flight, no further page is requested. The flag is cleared
                    // when the item count rises above previousTotal, and by the adapter when a page
                    // arrives.
                    if (viewAdapter.getIsLoading()) {
                        // Example: previousTotal 20 and a page of 10 rows arrives; totalItemCount
                        // 30 is greater than 20, so the flag is cleared and previousTotal becomes
                        // 30.
                        if (totalItemCount > previousTotal) {
                            viewAdapter.setIsLoading(false);
                            previousTotal = totalItemCount;
                        }
                    } else if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && (viewAdapter.getCurrentPage() < viewAdapter.getTotalPages())) {
                        // Reached when the rows past the visible window number no more than
                        // firstVisibleItem plus the threshold and pages remain. Example: total 20,
                        // visible 6, first 13 gives 14 <= 14, so the next page is requested. The
                        // flag is set before loadMore so further scroll events during the request
                        // do not ask again.
                        viewAdapter.setIsLoading(true);
                        viewAdapter.loadMore();
                    }
                }
            };


    ///////////////
    ///SORTING/////
    ///////////////
    private View sortLayout,sortSelector;
    private TextView sortTextView;
    /**
     * Stores the ordering constant for the tapped row and shows its label, then closes the panel
     * and reloads. A view id outside the three cases leaves the ordering unchanged but still
     * reloads.
     */
    private View.OnClickListener onSortClicked=
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.biggest_promo_layout:
                            filters.setOrdering(MerchantListFilter.ORDER_BIGGEST_PROMO);
                            sortTextView.setText(R.string.merchant_list_biggest_promo);
                            break;
                        case R.id.latest_promo_layout:
                            filters.setOrdering(MerchantListFilter.ORDER_LATEST_PROMO);
                            sortTextView.setText(R.string.merchant_list_latest_promo);
                            break;
                        case R.id.expiring_soon_layout:
                            filters.setOrdering(MerchantListFilter.ORDER_EXPIRING_SOON);
                            sortTextView.setText(R.string.merchant_list_expiring_soon);
                            break;
                    }
                    // The sort panel is open when a row is tapped, so running the header listener
                    // collapses it.
                    sortLayout.performClick();
                    progressBar.setVisibility(View.VISIBLE);
                    viewAdapter.updateItems();
                }
            };

    ///////////////
    ///FILTERING///
    ///////////////
    private View filterLayout,filterSelector;
    /**
     * Rows are added to these lists in the order their options arrive, matching the order of views
     * in each container.
     */
    private MerchantListFilterContainer currentDealsFilter,upcomingDealsFilter;
    private ArrayList<DealTypeFilterContainer> dealTypesFilter;
    private ArrayList<MallFilterContainer> mallsFilter;
    private ArrayList<BankFilterContainer> banksFilter;

    /**
     * Apply collapses the panel, copies every row's selection into filters and reloads. Clear
     * resets filters and every row, then restores the defaults from launch.
     */
    private View.OnClickListener onFilterSubmitClicked=
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch(v.getId()){
                        case R.id.apply_filters_button:
                            // The filter panel is open while its button is tapped, so this
                            // collapses it.
                            filterLayout.performClick();

                            //is this month only
                            filters.setIsThisMonthOnly(currentDealsFilter.getIsSelected());

                            //is upcoming
                            filters.setIsShowUpcoming(upcomingDealsFilter.getIsSelected());

                            //Deal types
                            ArrayList<String> dealTypes=new ArrayList<>();
                            // Collects the ids of the selected rows in row order. Deal types are
                            // always overwritten, with an empty list if none are selected or none
                            // loaded.
                            for(DealTypeFilterContainer dealTypeFilterContainer : dealTypesFilter){
                                if(dealTypeFilterContainer.getIsSelected())
                                    dealTypes.add(dealTypeFilterContainer.getDealType().getId());
                            }
                            filters.setDealTypes(dealTypes);

                            //Malls
                            ArrayList<String> malls=new ArrayList<>();
                            for(MallFilterContainer mallFilterContainer : mallsFilter){
                                if(mallFilterContainer.getIsSelected())
                                    malls.add(mallFilterContainer.getMall().getId());
                            }
                            // A section that the extras fixed was never loaded, and keeps their filter.
                            if(!mallsFilter.isEmpty())
                                filters.setMalls(malls);

                            //Banks
                            ArrayList<String> banks=new ArrayList<>();
                            for(BankFilterContainer bankFilterContainer : banksFilter){
                                if(bankFilterContainer.getIsSelected())
                                    banks.add(bankFilterContainer.getBank().getId());
                            }
                            // Same rule as malls above: banks fixed by the extras are left as they
                            // are.
                            if(!banksFilter.isEmpty())
                                filters.setBanks(banks);

                            // The progress bar is shown before the reload begins.
                            progressBar.setVisibility(View.VISIBLE);
                            viewAdapter.updateItems();
                            break;
                        case R.id.clear_filters_button:
                            // Nothing is reloaded and the panel stays open here; the restored
                            // state is used by the next apply or sort.
                            filters.clearAll();
                            // When launched with isCurrentPromo, the hidden current-deals row
                            // stays selected, matching the flag that is set again at the end of
                            // this case.
                            if(currentDealsFilter.getIsSelected() && !getIntent().getBooleanExtra("isCurrentPromo",false))
                                currentDealsFilter.flipIsSelected();
                            if(upcomingDealsFilter.getIsSelected())
                                upcomingDealsFilter.flipIsSelected();
                            for(DealTypeFilterContainer dealTypeFilterContainer : dealTypesFilter) {
                                dealTypeFilterContainer.clearSelection();
                                // Selects default-promo again, the same default it gets when the
                                // rows are built.
                                if(dealTypeFilterContainer.getDealType().getId().equals("default-promo"))
                                    dealTypeFilterContainer.flipIsSelected();
                            }
                            for(MallFilterContainer mallFilterContainer : mallsFilter){
                                mallFilterContainer.clearSelection();
                            }
                            for(BankFilterContainer bankFilterContainer : banksFilter){
                                bankFilterContainer.clearSelection();
                            }

                            // The extras are applied again after clearAll, so the merchant set
                            // fixed at launch survives a clear.
                            if(getIntent().getStringArrayListExtra("malls") != null)
                                filters.setMalls(getIntent().getStringArrayListExtra("malls"));
                            if(getIntent().getStringArrayListExtra("banks") != null)
                                filters.setBanks(getIntent().getStringArrayListExtra("banks"));
                            if(getIntent().getStringArrayListExtra("categories") != null)
                                filters.setCategories(getIntent().getStringArrayListExtra("categories"));

                            filters.setIsThisMonthOnly(getIntent().getBooleanExtra("isCurrentPromo",false));

                            break;
                    }
                }
            };


    /**
     * Called once from onCreate; each loader adds its own section when its response arrives.
     */
    private void loadAllFilters(){
        loadDealTypes();
        loadMalls();
        loadBanks();
    }

    private void loadDealTypes(){
        // Deal types are requested every time, unlike malls and banks, which can be fixed by the
        // extras.
        REST_Controller.CLIENT.V1.getDealTypes(
                ElberoEngine.getCity(this),
                new Callback<ArrayList<DealType>>() {
                    // Starts at 0 so the programmatic click at the end of success runs with no
                    // animation. It becomes 300 for every later user click, which reads this same
                    // field.
                    private Integer animationDuration=0;
                    @Override
                    public void success(ArrayList<DealType> dealTypes, Response response) {
                        typesOfDealsLayout.setVisibility(View.VISIBLE);

                        for(DealType dealType : dealTypes){
                            View view=View.inflate(MerchantListActivity.this, R.layout.merchant_list_filter_item, null);
                            DealTypeFilterContainer dealTypeContainer=new DealTypeFilterContainer(dealType, view);
                            // The default-promo type starts selected.
                            if(dealType.getId().equals("default-promo"))
                                dealTypeContainer.flipIsSelected();
                            typesOfDealsContainer.addView(view);
                            dealTypesFilter.add(dealTypeContainer);
                        }

                        typesOfDealsLayout.setOnClickListener(
                                new View.OnClickListener() {
                                    // Stays 0 until the first collapse stores the height that
                                    // collapseView returns; later expands pass that stored height
                                    // to expandView.
                                    private Integer contentHeight=0;
                                    @Override
                                    public void onClick(View view) {
                                        if (typesOfDealsContainer.getVisibility() == View.VISIBLE) {
                                            // Rotates the arrow from 90 back to 0 degrees about
                                            // its centre. setFillAfter keeps the final angle once
                                            // the animation ends.
                                            RotateAnimation rotateAnimation = new RotateAnimation(
                                                    90f,
                                                    0f,
                                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                                    Animation.RELATIVE_TO_SELF, 0.5f);

                                            rotateAnimation.setInterpolator(new DecelerateInterpolator());
                                            rotateAnimation.setRepeatCount(0);
                                            rotateAnimation.setDuration(animationDuration);
                                            rotateAnimation.setFillAfter(true);
                                            typesOfDealsArrow.startAnimation(rotateAnimation);
                                            // The height is recorded only on the first collapse
                                            // and reused afterwards.
                                            if(contentHeight == 0)
                                                contentHeight=ExpandCollapseAnimatorUtils.collapseView(typesOfDealsContainer, animationDuration);
                                            else
                                                ExpandCollapseAnimatorUtils.collapseView(typesOfDealsContainer, animationDuration);
                                        } else {
                                            // Opening rotates the arrow from 0 to 90 degrees and
                                            // expands the container with the stored height.
                                            RotateAnimation rotateAnimation = new RotateAnimation(
                                                    0f,
                                                    90f,
                                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                                    Animation.RELATIVE_TO_SELF, 0.5f);

                                            rotateAnimation.setInterpolator(new DecelerateInterpolator());
                                            rotateAnimation.setRepeatCount(0);
                                            rotateAnimation.setDuration(animationDuration);
                                            rotateAnimation.setFillAfter(true);
                                            typesOfDealsArrow.startAnimation(rotateAnimation);
                                            ExpandCollapseAnimatorUtils.expandView(typesOfDealsContainer, animationDuration,contentHeight);
                                        }
                                    }
                                }
                        );
                        // Runs the toggle once with duration 0, right after the listener is
                        // attached. If the container starts visible this collapses it and records
                        // its height; otherwise it expands it with contentHeight still 0.
                        typesOfDealsLayout.performClick();
                        // Set after the instant toggle so user clicks animate.
                        animationDuration=300;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only a toast is shown; the section stays hidden and
                        // dealTypesFilter stays empty, so apply then sends an empty deal-type
                        // list.
                        Toast.makeText(MerchantListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadMalls(){
        // Mall options are requested only when the extras did not fix the malls.
        if(filters.getMalls() == null) {
            REST_Controller.CLIENT.V1.getMalls(
                    ElberoEngine.getCity(this),
                    1,
                    null,
                    null,
                    null,
                    9999,
                    new Callback<REST_Controller.MallResponse>() {
                        private Integer animationDuration=0;
                        @Override
                        public void success(REST_Controller.MallResponse mallResponse, Response response) {
                            // Rows are added in response order, and none starts selected.
                            for (Mall mall : mallResponse.getMalls()) {
                                View view = View.inflate(MerchantListActivity.this, R.layout.merchant_list_filter_item, null);
                                MallFilterContainer mallFilterContainer = new MallFilterContainer(mall, view);
                                mallsContainer.addView(view);
                                mallsFilter.add(mallFilterContainer);
                            }

                            // The header is shown after the rows are added; the deal-type section
                            // shows its header before adding rows.
                            mallsLayout.setVisibility(View.VISIBLE);

                            // Same toggle as the deal-type header: the first collapse records the
                            // height, later expands reuse it.
                            mallsLayout.setOnClickListener(
                                    new View.OnClickListener() {
                                        private Integer contentHeight = 0;

                                        @Override
                                        public void onClick(View view) {
                                            if (mallsContainer.getVisibility() == View.VISIBLE) {
                                                RotateAnimation rotateAnimation = new RotateAnimation(
                                                        90f,
                                                        0f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f);

                                                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                                                rotateAnimation.setRepeatCount(0);
                                                rotateAnimation.setDuration(animationDuration);
                                                rotateAnimation.setFillAfter(true);
                                                mallsArrow.startAnimation(rotateAnimation);
                                                // The first collapse stores the container height
                                                // that later expands need.
                                                if(contentHeight == 0)
                                                    contentHeight=ExpandCollapseAnimatorUtils.collapseView(mallsContainer, animationDuration);
                                                else
                                                    ExpandCollapseAnimatorUtils.collapseView(mallsContainer, animationDuration);
                                            } else {
                                                RotateAnimation rotateAnimation = new RotateAnimation(
                                                        0f,
                                                        90f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f);

                                                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                                                rotateAnimation.setRepeatCount(0);
                                                rotateAnimation.setDuration(animationDuration);
                                                rotateAnimation.setFillAfter(true);
                                                mallsArrow.startAnimation(rotateAnimation);
                                                ExpandCollapseAnimatorUtils.expandView(mallsContainer, animationDuration,contentHeight);
                                            }
                                        }
                                    }
                            );
                            // Instant toggle with duration 0, as for deal types, before the
                            // duration is raised for user clicks.
                            mallsLayout.performClick();
                            animationDuration=300;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the malls section stays hidden and mallsFilter stays
                            // empty, so apply leaves filters' malls untouched.
                            Toast.makeText(MerchantListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void loadBanks(){
        // Bank options are requested only when the extras did not fix the banks.
        if(filters.getBanks() == null) {
            REST_Controller.CLIENT.V1.getBanks(ElberoEngine.getCity(this), null, null, new Callback<ArrayList<Bank>>() {
                        private Integer animationDuration = 0;

                        @Override
                        public void success(ArrayList<Bank> banks, Response response) {
                            // One row per bank in response order, none selected at first.
                            for (Bank bank : banks) {
                                View view = View.inflate(MerchantListActivity.this, R.layout.merchant_list_filter_item, null);
                                BankFilterContainer bankFilterContainer = new BankFilterContainer(bank, view);
                                banksContainer.addView(view);
                                banksFilter.add(bankFilterContainer);
                            }

                            banksLayout.setVisibility(View.VISIBLE);

                            // Same toggle as the other two sections, sharing the first-collapse
                            // height rule.
                            banksLayout.setOnClickListener(
                                    new View.OnClickListener() {
                                        private Integer contentHeight = 0;

                                        @Override
                                        public void onClick(View view) {
                                            if (banksContainer.getVisibility() == View.VISIBLE) {
                                                RotateAnimation rotateAnimation = new RotateAnimation(
                                                        90f,
                                                        0f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f);

                                                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                                                rotateAnimation.setRepeatCount(0);
                                                rotateAnimation.setDuration(animationDuration);
                                                rotateAnimation.setFillAfter(true);
                                                banksArrow.startAnimation(rotateAnimation);
                                                // The first collapse stores the container height
                                                // that later expands need.
                                                if (contentHeight == 0)
                                                    contentHeight = ExpandCollapseAnimatorUtils.collapseView(banksContainer, animationDuration);
                                                else
                                                    ExpandCollapseAnimatorUtils.collapseView(banksContainer, animationDuration);
                                            } else {
                                                RotateAnimation rotateAnimation = new RotateAnimation(
                                                        0f,
                                                        90f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f);

                                                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                                                rotateAnimation.setRepeatCount(0);
                                                rotateAnimation.setDuration(animationDuration);
                                                rotateAnimation.setFillAfter(true);
                                                banksArrow.startAnimation(rotateAnimation);
                                                ExpandCollapseAnimatorUtils.expandView(banksContainer, animationDuration, contentHeight);
                                            }
                                        }
                                    }
                            );
                            // Instant toggle with duration 0, then the duration is raised to 300
                            // for user clicks.
                            banksLayout.performClick();
                            animationDuration = 300;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the banks section stays hidden and banksFilter stays
                            // empty, so apply leaves filters' banks untouched.
                            Toast.makeText(MerchantListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
