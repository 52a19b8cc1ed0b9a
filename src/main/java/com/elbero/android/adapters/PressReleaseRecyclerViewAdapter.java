/*
 * Shows press releases in a RecyclerView, one card per release with a title and plain-text
 * content. The list starts empty, so no cards appear until updateItems has been called and its
 * request has answered. On success the callback swaps in the fetched list and redraws; on failure
 * it shows the error message as a toast. In both outcomes the progress bar given to the
 * constructor is hidden, so callers only need to show it before loading.
 */
package com.elbero.android.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.PressRelease;

import java.util.ArrayList;

import org.jsoup.Jsoup;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the press releases; the progress bar passed in is hidden when loading ends.
 */
public class PressReleaseRecyclerViewAdapter extends RecyclerView.Adapter<PressReleaseRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ProgressBar progressBar;
    /**
     * Starts as an empty list so getItemCount returns 0 before the first response.
     */
    private ArrayList<PressRelease> pressReleases;

    public PressReleaseRecyclerViewAdapter(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        this.pressReleases = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the card to RecyclerView; the parent is
        // still used to work out layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.press_release_card_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateViews(pressReleases.get(position));
    }

    @Override
    public int getItemCount() {
        return pressReleases.size();
    }

    /**
     * Asynchronous: the call returns at once, and one of the two callback methods runs later.
     */
    public void updateItems() {
        REST_Controller.CLIENT.V1.getPressReleases(new Callback<ArrayList<PressRelease>>() {
            @Override
            public void success(ArrayList<PressRelease> pressReleases, Response response) {
                progressBar.setVisibility(View.GONE);
                // Replaces the list reference rather than copying into it; getItemCount and
                // onBindViewHolder read this field, so notifyDataSetChanged must follow.
                PressReleaseRecyclerViewAdapter.this.pressReleases = pressReleases;
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // Shows the exception's own message, so the toast text depends on the kind of
                // failure.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.press_release_title);
            content = (TextView) itemView.findViewById(R.id.press_release_content);
        }

        public void updateViews(PressRelease pressRelease) {
            title.setText(pressRelease.getTitle());
            // Content arrives as HTML; Jsoup parses it and text() keeps only the visible text,
            // dropping all tags.
            content.setText(Jsoup.parse(pressRelease.getContent()).text());
        }
    }
}
