/*
 * Lists promotion categories for the current city as cards fetched over REST, optionally narrowed
 * to one bank or one mall. updateItems() requests the categories and rebuilds the response so that
 * position 0 holds a null "current promo" slot, followed only by categories with at least one
 * current promotion. Each holder draws slot 0 as a fixed shopping card and the other slots from
 * their category, hides the divider on the last card, and attaches one of two listeners. Both
 * listeners open MerchantListActivity with the same bank or mall filter. One adds the tapped
 * category id; the other adds a current-promo flag.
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

public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ProgressBar progressBar;
    private ArrayList<Category> categories;
    /**
     * banks and malls are single strings. Each is sent as a filter with the categories request
     * and, when not null, passed on to the merchant list. banks takes precedence when both are
     * set.
     */
    private String banks;
    private String malls;

    public CategoriesRecyclerViewAdapter(Context context, ProgressBar progressBar, String banks, String malls) {
        this.context = context;
        this.progressBar = progressBar;
        this.categories = new ArrayList<>();
        this.banks = banks;
        this.malls = malls;
    }

    @Override
    public CategoriesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(CategoriesRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.setCategory(categories.get(position));
        // The position is passed because slot 0 has a null category and is drawn from resources
        // instead.
        holder.updateViews(position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void updateItems() {
        // The progress bar is hidden on both outcomes. On failure the list stays as it was and
        // only a toast shows the error.
        REST_Controller.CLIENT.V1.getCategories(ElberoEngine.getCity(context), null,
                banks, malls, new Callback<ArrayList<Category>>() {
                    @Override
                    public void success(ArrayList<Category> categories, Response response) {
                        progressBar.setVisibility(View.GONE);
                        updateItems(categories);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void updateItems(ArrayList<Category> categories) {
        // A fresh list is built each time, so the caller's list is left untouched. Example: counts
        // of 2, 0 and 5 give [null, first, third], which is 3 cards with the divider hidden at
        // position 2.
        this.categories = new ArrayList<>();
        // First slot is the "current promo" entry, which has no category
        this.categories.add(null);
        for (Category c: categories) {
            // Categories with zero current promotions are dropped, so an empty or all-zero
            // response still leaves the lone current-promo card.
            if (c.getPromotions().getCurrentCount() > 0) {
                this.categories.add(c);
            }
        }
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View categoryLayout;
        private ImageView categoryImage;
        private TextView categoryText;
        private View divider;
        private Category category;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryLayout = itemView.findViewById(R.id.category_card_view);
            categoryImage = (ImageView) itemView.findViewById(R.id.category_card_image);
            categoryText = (TextView) itemView.findViewById(R.id.category_card_title);
            divider = itemView.findViewById(R.id.category_divider);
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public void updateViews(Integer position) {
            // Slot 0 never reads the category field, which is null there.
            if (position == 0) {
                categoryText.setText(R.string.current_promo_text);
                categoryImage.setImageResource(R.drawable.shopping);
                categoryLayout.setOnClickListener(currentPromoClickListener);
            } else {
                // A category named Food with 2 current promotions shows as "2 Promo Food".
                categoryText.setText(category.getPromotions().getCurrentCount() + " Promo " + category.getName());
                Picasso.with(context).load(category.getImage().getMediumURL())
                        .noFade().placeholder(R.drawable.home_loading).into(categoryImage);
                categoryLayout.setOnClickListener(categoriesClickListener);
            }

            // Both branches set the divider explicitly because a recycled holder keeps the
            // visibility from its previous position.
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Created once per holder, it reads the category field at tap time and so uses the
         * category last bound. putStringArrayListExtra takes a list, so each single value is
         * wrapped in a one-element ArrayList.
         */
        private View.OnClickListener categoriesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MerchantListActivity.class);
                if (banks != null) {
                    ArrayList<String> bank_list = new ArrayList<>();
                    bank_list.add(banks);
                    intent.putStringArrayListExtra("banks", bank_list);
                } else if (malls != null) {
                    ArrayList<String> mall_list = new ArrayList<>();
                    mall_list.add(malls);
                    intent.putStringArrayListExtra("malls", mall_list);
                }
                ArrayList<String> category_list = new ArrayList<>();
                category_list.add(category.getId());
                intent.putStringArrayListExtra("categories", category_list);
                context.startActivity(intent);
            }
        };

        /**
         * Uses the same bank-or-mall filter as the category listener, but sends no category and
         * sets isCurrentPromo to true instead.
         */
        private View.OnClickListener currentPromoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MerchantListActivity.class);
                if (banks != null) {
                    ArrayList<String> bank_list = new ArrayList<>();
                    bank_list.add(banks);
                    intent.putStringArrayListExtra("banks", bank_list);
                } else if (malls != null) {
                    ArrayList<String> mall_list = new ArrayList<>();
                    mall_list.add(malls);
                    intent.putStringArrayListExtra("malls", mall_list);
                }
                intent.putExtra("isCurrentPromo", true);
                context.startActivity(intent);
            }
        };
    }
}
