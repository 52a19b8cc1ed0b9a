/*
 * Lists the banks for the user's current city as image cards, fetched over REST with a progress
 * bar and an "unavailable" view. updateItems() hides the unavailable view and requests the banks.
 * On success it hides the progress bar and swaps in the returned list; on failure it shows the
 * unavailable view and a toast with the error message. Each card loads the bank's large logo with
 * Picasso and, when tapped, opens CategoriesActivity with the bank's id and name. refreshItems()
 * empties the list before fetching, so stale cards vanish while the request runs.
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
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.Bank;
import com.elbero.android.ui.CategoriesActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BankRecyclerViewAdapter extends RecyclerView.Adapter<BankRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private View unavailableLayout;
    private ProgressBar progressBar;
    private ArrayList<Bank> banks;

    /**
     * The list starts empty, so no cards show until updateItems() is called.
     */
    public BankRecyclerViewAdapter(Context context, ProgressBar progressBar, View unavailableLayout) {
        this.context = context;
        this.unavailableLayout = unavailableLayout;
        this.progressBar = progressBar;
        this.banks = new ArrayList<>();
    }

    @Override
    public BankRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankRecyclerViewAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_card_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(BankRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.setBank(banks.get(position));
        holder.updateView();
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    public void updateItems() {
        unavailableLayout.setVisibility(View.GONE);

        // Both callbacks hide the progress bar, so it stops whether the request succeeds or fails.
        // The two middle arguments are passed as null.
        REST_Controller.CLIENT.V1.getBanks(ElberoEngine.getCity(context), null,
                null, new Callback<ArrayList<Bank>>() {
                    @Override
                    public void success(ArrayList<Bank> banks, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // Delegates to the overload so that swapping the list and notifying the
                        // view happen in one place.
                        updateItems(banks);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        unavailableLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void updateItems(ArrayList<Bank> banks) {
        // The adapter keeps the given list itself rather than a copy, so a later refreshItems()
        // clear() empties that same list object.
        this.banks = banks;
        this.notifyDataSetChanged();
    }

    public void refreshItems() {
        // Notifying right after clear() blanks the cards at once instead of waiting for the
        // network reply.
        this.banks.clear();
        this.notifyDataSetChanged();
        updateItems();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View containerCardView;
        private ImageView bankImageView;
        private Bank bank;

        public ViewHolder(View itemView) {
            super(itemView);
            containerCardView = itemView.findViewById(R.id.bank_card_view);
            // The listener reads the bank field at tap time, so it opens whichever bank was last
            // bound to this recycled holder. setBank() must therefore run before the card can be
            // tapped.
            containerCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CategoriesActivity.class);
                    intent.putExtra("bank_id", bank.getId());
                    intent.putExtra("bank_name", bank.getName());
                    context.startActivity(intent);
                }
            });
            bankImageView = (ImageView) itemView.findViewById(R.id.bank_card_image);
        }

        public void setBank(Bank bank) {
            this.bank = bank;
        }

        public void updateView() {
            // The loading drawable shows until the logo arrives, and noFade() makes the swap
            // immediate rather than cross-fading.
            Picasso.with(context).load(bank.getLogo().getLargeURL())
                    .noFade().placeholder(R.drawable.loading).into(bankImageView);
        }

    }
}
