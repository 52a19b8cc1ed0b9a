/*
 * Shows a paged list of merchants, fetched through REST_Controller with the current filters, where
 * a null entry in the list stands for a trailing loading row. updateItems() clears the list and
 * reloads from page 1. updateItems(page) requests a single page, and on success the merchants are
 * appended through updateItems(list), which adds a null while pages remain. loadMore asks for the
 * next page. Each request captures the reloads counter, so replies that arrive after a newer full
 * reload are ignored. The progress bar and unavailable layout belong to the caller and are toggled
 * as replies arrive.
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
import com.elbero.android.controllers.rest.helper.MerchantListFilter;
import com.elbero.android.controllers.rest.objects.Merchant;
import com.elbero.android.ui.MerchantDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter that shows a list of the found Merchants
 */
public class MerchantListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MERCHANT_VIEW = 1;
    private static final int LOADING_VIEW = 2;

    /**
     * Set to false whenever a page is appended; otherwise it changes only through setIsLoading and
     * stays null until then.
     */
    private Boolean isLoading;

    private Context context;
    private ProgressBar progressBar;
    private View unavailableLayout;
    private MerchantListFilter filters;

    private ArrayList<Merchant> merchants;
    /**
     * Both values are copied from the last successful reply and are null before the first one.
     */
    private Integer currentPage;
    private Integer totalPages;
    /**
     * Counts the full reloads. A reply to a page asked for before the latest reload is dropped,
     * so after a new sort or filter no page of the old list is added.
     */
    private int reloads = 0;

    public MerchantListRecyclerViewAdapter(Context context, ProgressBar progressBar, View unavailableLayout, MerchantListFilter filters){
        this.context = context;
        this.unavailableLayout = unavailableLayout;
        this.progressBar = progressBar;
        this.filters = filters;
        this.merchants = new ArrayList<Merchant>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any type other than MERCHANT_VIEW gets the loading row, an anonymous holder because
        // ViewHolder is abstract.
        return viewType == MERCHANT_VIEW? new MerchantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_list_item_layout, parent, false))
                : new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_loading_layout, parent, false)) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is the loading row, which has nothing to bind.
        if(merchants.get(position) != null){
            MerchantViewHolder mvh = (MerchantViewHolder) holder;
            mvh.setMerchant(merchants.get(position));
            mvh.updateViews();
        }
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from nullness alone, so creation and binding always agree about which row
        // is the loading row.
        return merchants.get(position) != null ? MERCHANT_VIEW : LOADING_VIEW;
    }

    /**
     * The old rows are removed from view first. reloads is incremented before the new request so
     * that the request captures the new value, while pending older requests no longer match.
     */
    public void updateItems(){
        merchants.clear();
        notifyDataSetChanged();
        reloads++;
        updateItems(1);
    }

    public void updateItems(final Integer page){
        unavailableLayout.setVisibility(View.GONE);
        // The counter value at request time; the callbacks compare it with reloads to detect a
        // newer full reload.
        final int reload = reloads;
        REST_Controller.CLIENT.V1.getMerchants(ElberoEngine.getCity(context),
                page,
                filters.getCategories(),
                filters.getBanks(),
                filters.getMalls(),
                filters.getIsThisMonthOnly(),
                filters.getIsShowUpcoming(),
                filters.getDealTypes(),
                filters.getOrdering(),
                new Callback<REST_Controller.MerchantListResponse>() {
                    @Override
                    public void success(REST_Controller.MerchantListResponse merchantListResponse, Response response) {
                        if(reload != reloads) return;
                        progressBar.setVisibility(View.GONE);
                        if(merchantListResponse != null){
                            // ArrayList.remove(Object) drops the first null, the trailing loading
                            // row, before the new page is appended.
                            merchants.remove(null);
                            totalPages = merchantListResponse.getTotalPages();
                            currentPage = merchantListResponse.getCurrentPage();
                            updateItems(merchantListResponse.getMerchants());
                        } else {
                            // A null reply clears every row, even for later pages, but the
                            // unavailable layout appears only for page 1.
                            merchants.clear();
                            if(page == 1)unavailableLayout.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if(reload != reloads) return;
                        progressBar.setVisibility(View.GONE);
                        // The page is asked for again on the next load.
                        currentPage = page - 1;
                        // The unavailable layout is shown only when no rows are loaded.
                        if(merchants.size() == 0) unavailableLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * currentPage and totalPages must both be set before the comparison unboxes them; the success
     * path sets both first. With page 2 of 3 a loading row is added, and with page 3 of 3 none is.
     */
    public void updateItems(ArrayList<Merchant> merchants){
        this.merchants.addAll(merchants);
        if(currentPage < totalPages)
            this.merchants.add(null);
        isLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Does nothing before the first load. Otherwise it increments currentPage before the request;
     * a failed request puts it back.
     */
    public void loadMore(){
        if(getItemCount() == 0) return;
        notifyDataSetChanged();
        // The pre-increment stores the new page before the request, so 2 becomes 3 and page 3 is
        // fetched.
        updateItems(++currentPage);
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

    public void setIsLoading(Boolean isLoading){
        this.isLoading = isLoading;
    }

    /**
     * A tap opens MerchantDetailActivity with the merchant id, read at click time from the
     * merchant bound last.
     */
    public class MerchantViewHolder extends RecyclerView.ViewHolder{

        private View container;
        private ImageView bgImage;
        private ImageView logoImage;
        private TextView title;
        private TextView subtitle;
        private Merchant merchant;
        public MerchantViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.merchant_info_container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MerchantDetailActivity.class);
                    intent.putExtra("merchant_id", merchant.getId());
                    context.startActivity(intent);
                }
            });
            bgImage = (ImageView) itemView.findViewById(R.id.merchant_bg);
            logoImage = (ImageView) itemView.findViewById(R.id.merchant_logo);
            title = (TextView) itemView.findViewById(R.id.merchant_title);
            subtitle = (TextView) itemView.findViewById(R.id.merchant_subtitle);
        }

        public void setMerchant(Merchant merchant){
            this.merchant = merchant;
        }

        /**
         * Binds the name, the promotion title as subtitle, the medium icon into the logo and the
         * medium image into the background, each image with its own placeholder.
         */
        public void updateViews(){
            title.setText(merchant.getName());
            subtitle.setText(merchant.getPromotion().getTitle());
            Picasso.with(context).load(merchant.getIcon().getMediumURL())
                    .noFade()
                    .placeholder(R.drawable.loading)
                    .into(logoImage);
            Picasso.with(context).load(merchant.getImage().getMediumURL())
                    .noFade()
                    .placeholder(R.drawable.home_loading)
                    .into(bgImage);
        }
    }
}
