/*
 * Shows promotion category cards, headed by one fixed Current Promo card. updateItems() fetches
 * the categories for the user's city from REST_Controller. On success, updateItems(list) keeps
 * that list, inserts a null at index 0 for the Current Promo card and notifies. The holder treats
 * position 0 as Current Promo and any other position as a category, and each kind has its own
 * click listener opening MerchantListActivity with different extras. refreshItems clears the cards
 * and fetches again.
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
import com.elbero.android.controllers.rest.objects.Category;
import com.elbero.android.ui.MerchantListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter that shows a list of the available Promotion Categories (and Current Promo), it would
 * throw the user to the MerchantListActivity if the card is pressed (along with the filtering criteria so
 * that the the MerchantListActivity will only shows Merchants with the filtered criteria)
 */
public class MerchantRecyclerViewAdapter extends RecyclerView.Adapter<MerchantRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ProgressBar progressBar;
    private View unavailableLayout;
    private ArrayList<Category> categories;

    /**
     * The progress bar and unavailable layout are caller views; they are hidden or shown when a
     * reply arrives.
     */
    public MerchantRecyclerViewAdapter(Context context, ProgressBar progressBar, View unavailableLayout){
        this.context = context;
        this.unavailableLayout = unavailableLayout;
        this.progressBar = progressBar;
        this.categories = new ArrayList<Category>();
    }

    @Override
    public MerchantRecyclerViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new MerchantRecyclerViewAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MerchantRecyclerViewAdapter.ViewHolder holder, int position) {
        // The category at position 0 is null, and updateViews handles it by position rather than
        // by category.
        holder.setCategory(categories.get(position));
        holder.updateViews(position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void updateItems(){
        unavailableLayout.setVisibility(View.GONE);
        // The request is asynchronous; each callback hides the progress bar before changing the
        // list or showing the unavailable layout.
        REST_Controller.CLIENT.V1.getCategories(ElberoEngine.getCity(context), null, null, null, new Callback<ArrayList<Category>>() {
            @Override
            public void success(ArrayList<Category> categories, Response response) {
                progressBar.setVisibility(View.GONE);
                updateItems(categories);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the existing cards are kept, the unavailable layout is shown and the
                // error message appears in a toast.
                progressBar.setVisibility(View.GONE);
                unavailableLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The first slot (null) is the Current Promo card
    public void updateItems(ArrayList<Category> categories){
        // The received list object itself is stored, and the null is inserted into it, so 3
        // categories become 4 cards with the Current Promo card first.
        this.categories = categories;
        this.categories.add(0, null);
        notifyDataSetChanged();
    }

    /**
     * The cards are cleared and shown empty before the fetch, so stale categories do not stay
     * visible while it runs.
     */
    public void refreshItems(){
        categories.clear();
        notifyDataSetChanged();
        updateItems();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private View promoLayout;
        private ImageView promoImage;
        private TextView promoText;
        private Category category;

        public ViewHolder(View itemView) {
            super(itemView);
            promoLayout = itemView.findViewById(R.id.merchant_card_view);
            promoText = (TextView) itemView.findViewById(R.id.merchant_card_title);
            promoImage = (ImageView) itemView.findViewById(R.id.merchant_card_image);
        }

        public void setCategory(Category category){
            this.category = category;
        }

        /**
         * Position decides the card kind. A category with a current count of 12 named "Food" reads
         * "12 Promo Food". Both listeners belong to the holder, and binding picks which one the
         * card uses.
         */
        public void updateViews(Integer position) {
            if(position == 0){ // Current Promo
                promoText.setText(R.string.current_promo_text);
                promoImage.setImageResource(R.drawable.shopping);
                promoLayout.setOnClickListener(currentPromoClickListener);
            } else {
                promoText.setText(category.getPromotions().getCurrentCount() + " Promo " + category.getName());
                Picasso.with(context).load(category.getImage().getMediumURL()).noFade().placeholder(R.drawable.home_loading).into(promoImage);
                promoLayout.setOnClickListener(categoriesClickListener);
            }
        }

        // Leads to Merchant list based on Category
        private View.OnClickListener categoriesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MerchantListActivity.class);
                // The title becomes "<name> Promo", and the filter is a one-element list holding
                // this category's id, read at click time.
                intent.putExtra("title", category.getName() + " Promo");
                ArrayList<String> category_list = new ArrayList<String>();
                category_list.add(category.getId());
                intent.putStringArrayListExtra("categories", category_list);
                context.startActivity(intent);
            }
        };

        // Leads to list of merchants with any category
        private View.OnClickListener currentPromoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MerchantListActivity.class);
                intent.putExtra("title", context.getString(R.string.current_promo_text));
                // Only the flag is sent, with no category list, so no category is preselected.
                intent.putExtra("isCurrentPromo", true);
                context.startActivity(intent);
            }
        };
    }
}
