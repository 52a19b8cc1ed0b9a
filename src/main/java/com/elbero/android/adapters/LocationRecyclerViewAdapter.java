/*
 * Lists malls for the current city a page at a time, optionally filtered by a keyword, and opens
 * the mall's categories when a card is tapped. updateItems() clears the list and loads page 1, and
 * loadMore() asks for the next page. Each reply removes the null loading footer, stores the
 * server's page counters, appends the malls and adds the footer back while pages remain.
 * setKeyword and refreshItems reset the counters before a full reload, and the reloads counter
 * drops replies from before that reload.
 */
package com.elbero.android.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.Mall;
import com.elbero.android.ui.CategoriesActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with the int viewType by ==, which unboxes them, so the values are compared.
     */
    private final Integer MALL_VIEW = 1;
    private final Integer LOADING_VIEW = 2;
    private Context context;
    private ProgressBar progressBar;
    private View unavailableLayout;
    private ArrayList<Mall> malls;
    /**
     * Page counters from the last reply, both zero before any reply. The footer is added while
     * currentPage is below totalPages.
     */
    private Integer totalPages;
    private Integer currentPage;
    private String keyword;
    /**
     * Starts null, so getIsLoading returns null until a page is appended or setIsLoading is
     * called.
     */
    private Boolean isLoading;
    /**
     * Counts the full reloads. A reply to a page asked for before the latest reload is dropped,
     * so after a new keyword or a refresh no page of the old list is added.
     */
    private int reloads = 0;

    public LocationRecyclerViewAdapter(Context context, ProgressBar progressBar, View unavailableLayout){

        this.context = context;
        this.unavailableLayout = unavailableLayout;
        this.progressBar = progressBar;

        totalPages = 0;
        currentPage = 0;
        keyword = "";

        malls = new ArrayList<Mall>();
    }

    /**
     * The listener is set once per holder and reads the mall field at tap time, so it follows
     * rebinds.
     */
    public class MallViewHolder extends RecyclerView.ViewHolder{

        private View containerCardView;
        private ImageView mallImageView;
        private TextView mallName;
        private Mall mall;

        public MallViewHolder(View itemView)   {
            super(itemView);
            containerCardView = itemView.findViewById(R.id.location_card_view);
            containerCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CategoriesActivity.class);
                    intent.putExtra("mall_id", mall.getId());
                    intent.putExtra("mall_name", mall.getName());
                    context.startActivity(intent);
                }
            });
            mallImageView = (ImageView)itemView.findViewById(R.id.location_image_view);
            mallName = (TextView)itemView.findViewById(R.id.location_name);
        }

        public void setMall(Mall mall){
            this.mall = mall;
        }

        public void updateView() {

            mallName.setText(mall.getName());

            Picasso.with(context).load(mall.getImage().getMediumURL())
                    .noFade()
                    .placeholder(R.drawable.loading)
                    .into(mallImageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // The loading footer needs no fields, but RecyclerView.ViewHolder is abstract, so an empty
        // anonymous subclass is created.
        return (viewType == MALL_VIEW) ? new LocationRecyclerViewAdapter.MallViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_card_layout, viewGroup, false))
                                       : new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_loading_layout, viewGroup, false)) {
                                            public String toString() {
                                                return super.toString();
                                        }};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

        // Footer rows skip binding. A non-null row always received a MallViewHolder, because
        // getItemViewType returned MALL_VIEW for it, so the cast holds.
        if(malls.get(i) != null) {
            ((MallViewHolder)viewHolder).setMall(malls.get(i));
            ((MallViewHolder)viewHolder).updateView();
        }
    }

    @Override
    public int getItemCount() {
        return malls.size();
    }

    // a null entry stands for the loading footer
    @Override
    public int getItemViewType(int position) {
        return (malls.get(position) != null) ? MALL_VIEW : LOADING_VIEW;
    }

    /**
     * Clears and notifies first so the old list vanishes. Bumping reloads before the request makes
     * any reply still pending for the old list be dropped.
     */
    public void updateItems() {
        malls.clear();
        this.notifyDataSetChanged();
        reloads++;
        updateItems(1);
    }

    public void updateItems(Integer page) {

        unavailableLayout.setVisibility(View.GONE);
        // Captured per request, so the callbacks can tell whether a reload has happened since the
        // request was sent.
        final int reload = reloads;
        REST_Controller.CLIENT.V1.getMalls(ElberoEngine.getCity(context), page, keyword, null, null, null, new Callback<REST_Controller.MallResponse>(){

            @Override
            public void success(REST_Controller.MallResponse mallResponse, Response response) {

                if (reload != reloads) return;
                progressBar.setVisibility(View.GONE);
                if(mallResponse != null){
                    // Removes the footer so the new page lands after the last mall. Example: [M1,
                    // M2, null] with page 2 of 3 bringing [M3] becomes [M1, M2, M3, null].
                    malls.remove(null);

                    totalPages = mallResponse.getTotalPages();
                    currentPage = mallResponse.getCurrentPage();

                    updateItems(mallResponse.getMalls());
                } else {
                    // A null body empties the list and leaves the page counters unchanged.
                    malls.clear();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (reload != reloads) return;
                progressBar.setVisibility(View.GONE);
                // The page is asked for again on the next load.
                currentPage = page - 1;
                // The unavailable layout appears only when no rows are shown. A failed later page
                // keeps the loaded malls and the footer.
                if(malls.size() == 0){
                    unavailableLayout.setVisibility(View.VISIBLE);
                }
                Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a non-null list, because ArrayList.addAll throws on null. Example: after page 1 of 3
     * the footer is added; after page 3 of 3 it is not.
     */
    public void updateItems(ArrayList<Mall> mall) {

        malls.addAll(mall);

        if(currentPage < totalPages){
            malls.add(null);
        }

        // Cleared once a page is shown. This is the only place the adapter itself changes the
        // flag.
        isLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Drops the keyword and counters, then reloads page 1. The list itself is cleared in
     * updateItems().
     */
    public void refreshItems() {
        resetKeyword();
        updateItems();
    }

    /**
     * Does not bump reloads, so a full reload made while this page is pending discards its reply.
     */
    public void loadMore() {

        notifyDataSetChanged();
        // Increments currentPage ahead of the request; the response then overwrites it with the
        // server's value, and a failure puts it back.
        updateItems(++currentPage);
    }

    /**
     * Only resets the state; it neither clears the list nor fetches.
     */
    public void resetKeyword() {
        totalPages = 0;
        currentPage = 0;
        keyword = "";
    }

    /**
     * Stores the keyword used by every later request, then reloads from page 1.
     */
    public void setKeyword(String keyword) {
        totalPages = 0;
        currentPage = 0;
        this.keyword = keyword;
        updateItems();
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Boolean getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
    }
}
