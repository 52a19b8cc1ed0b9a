/*
 * Shows the city's home banners as clickable cards in a RecyclerView. updateItems() turns on the
 * progress bar and asks the server for the "featured" listing, and only once that succeeds does it
 * ask for the "hot" listing. Both replies then go to updateItems(featured, hot), which rebuilds
 * the banners list with repeats dropped. A failure at either step hides the progress bar, shows
 * the unavailable layout and leaves the list as it was. Each bound card opens a merchant page or a
 * compilation, depending on the banner's type.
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
import com.elbero.android.controllers.rest.objects.Banner;
import com.elbero.android.ui.CompilationActivity;
import com.elbero.android.ui.MerchantDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder>{

    /**
     * Both views belong to the screen that owns the adapter, and only the fetch started by
     * updateItems() toggles them.
     */
    private ProgressBar progressBar;
    private View unavailableLayout;
    private Context context;
    /**
     * Backing list in display order. onBindViewHolder reads it by position, so each change here is
     * followed by a notify call.
     */
    private ArrayList<Banner> banners;

    public HomeRecyclerViewAdapter(Context context, ProgressBar progressBar, View unavailableLayout){

        this.context = context;
        this.unavailableLayout = unavailableLayout;
        this.progressBar = progressBar;

        banners = new ArrayList<Banner>();
    }

    /**
     * Holds the banner bound last. The click listeners read this field when tapped, so they always
     * act on the current banner after a rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private View containerCardView;
        private ImageView bgImageView, bankImageView;
        private TextView titleTextView, subtitleTextView;
        private Banner banner;

        public ViewHolder(View itemView)   {
            super(itemView);
            containerCardView = itemView.findViewById(R.id.home_card_view);
            bgImageView = (ImageView)itemView.findViewById(R.id.home_card_image);
            bankImageView = (ImageView)itemView.findViewById(R.id.home_card_bank_image);
            titleTextView = (TextView)itemView.findViewById(R.id.home_card_title);
            subtitleTextView = (TextView)itemView.findViewById(R.id.home_card_subtitle);
        }

        public void setBanner(Banner banner){
            this.banner = banner;
        }

        /**
         * Call setBanner first. getType() and getImage() are used without a null check, so every
         * banner needs both; the subtitle and the bank are optional.
         */
        public void updateView() {

            titleTextView.setText(banner.getTitle());

            subtitleTextView.setText(banner.getSubtitle());
            // Visibility is set in both branches because holders are recycled: a holder that hid
            // the subtitle for one banner must show it again for the next.
            if(banner.getSubtitle() == null){
                subtitleTextView.setVisibility(View.GONE);
            } else {
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            // Same reset for the bank logo. A bank that is present must also have a logo, because
            // its URL is read with no check.
            if(banner.getBank() == null){
                bankImageView.setVisibility(View.GONE);
            } else {
                bankImageView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(banner.getBank().getLogo().getMediumURL())
                        .noFade()
                        .placeholder(R.drawable.loading)
                        .into(bankImageView);
            }

            // Only "promotion" and "page" are matched; any other type, including an unknown one,
            // opens a compilation. Each bind sets a new listener that replaces the old one.
            if(banner.getType().equals("promotion")){

              containerCardView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Intent intent = new Intent(context, MerchantDetailActivity.class);
                      intent.putExtra("merchant_id", banner.getId());
                      // Promotion banners must carry a promo id.
                      intent.putExtra("show_promo", banner.getPromoID().toString());
                      context.startActivity(intent);
                  }
              });
            } else if (banner.getType().equals("page")) {
                containerCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MerchantDetailActivity.class);
                        intent.putExtra("merchant_id", banner.getId());
                        // The page flag is passed as the string "true", not as a boolean extra.
                        intent.putExtra("isPageMode", "true");
                        context.startActivity(intent);
                    }
                });
            } else {
                containerCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompilationActivity.class);
                        // For compilations the banner id is used as the compilation id, and the
                        // title is passed along with it.
                        intent.putExtra("compilation_id", banner.getId());
                        intent.putExtra("compilation_title", banner.getTitle());
                        context.startActivity(intent);
                    }
                });
            }

            // The background loads last, with its own placeholder shown until Picasso finishes.
            Picasso.with(context).load(banner.getImage().getMediumURL())
                    .noFade()
                    .placeholder(R.drawable.home_loading)
                    .into(bgImageView);
        }
    }

    @Override
    public HomeRecyclerViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_card_layout, viewGroup, false);
        return new HomeRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeRecyclerViewAdapter.ViewHolder viewHolder, final int i) {
        viewHolder.setBanner(banners.get(i));
        viewHolder.updateView();
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * The two requests are chained rather than run in parallel, so a failed featured call means no
     * hot call is made. The list is not cleared here; the two-list overload clears it only after
     * both replies arrive.
     */
    public void updateItems() {

        progressBar.setVisibility(View.VISIBLE);
        unavailableLayout.setVisibility(View.GONE);
        REST_Controller.CLIENT.V1.getFeaturedListing(ElberoEngine.getCity(context), "featured", false, new Callback<ArrayList<Banner>>() {

            @Override
            public void success(final ArrayList<Banner> featuredBanners, final Response response) {

                // featured banners come first, then the "hot" ones
                REST_Controller.CLIENT.V1.getFeaturedListing(ElberoEngine.getCity(context), "hot", false, new Callback<ArrayList<Banner>>(){

                    @Override
                    public void success(ArrayList<Banner> promoBanners, Response response) {

                        progressBar.setVisibility(View.GONE);
                        // featuredBanners is captured from the outer callback. The two-list
                        // overload replaces the whole list.
                        updateItems(featuredBanners, promoBanners);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressBar.setVisibility(View.GONE);
                        unavailableLayout.setVisibility(View.VISIBLE);
                        // Both failure paths behave the same: the error message from Retrofit is
                        // shown and the current list is kept.
                        Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressBar.setVisibility(View.GONE);
                unavailableLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends one list and notifies at once.
     */
    public void updateItems(ArrayList<Banner> banner) {
        updateItems(banner, true);
    }

    /**
     * Appends without clearing. Duplicates within the given list are removed by the LinkedHashSet,
     * keeping first-seen order, and so are items already held. A null list adds nothing but still
     * notifies when asked.
     */
    public void updateItems(ArrayList<Banner> banner, Boolean isNotifyDataSetChanged) {

        if(banner != null) {
            LinkedHashSet<Banner> bannerUniques = new LinkedHashSet<Banner>(banner);
            bannerUniques.removeAll(banners);
            banners.addAll(bannerUniques);
        }

        if(isNotifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds from scratch: it clears, appends featured and then hot, and notifies once. Each
     * append drops items already held, so a hot banner equal to a featured one keeps only its
     * featured position. Example: featured [A, B, A] and hot [B, C] give [A, B, C], with equality
     * as Banner's equals and hashCode define it.
     */
    public void updateItems(ArrayList<Banner> featuredBanner, ArrayList<Banner> promoBanner) {
        banners.clear();

        updateItems(featuredBanner, false);
        updateItems(promoBanner, false);

        notifyDataSetChanged();
    }

    /**
     * Clears and notifies before fetching, so old cards vanish while the progress bar shows. If
     * the fetch fails, the list stays empty.
     */
    public void refreshItems() {
        banners.clear();
        notifyDataSetChanged();
        updateItems();
    }
}
