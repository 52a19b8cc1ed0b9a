/*
 * Shows one compilation of banners for the current city, fetched by id over REST.
 * updateItems(Compilation) puts two entries in front of the compilation's contents. A null at
 * position 0 is drawn as a static header layout, and a banner built from the compilation itself
 * sits at position 1. Every later position is a content banner whose card opens
 * MerchantDetailActivity for its merchant and promotion; the position-1 banner is marked as header
 * and gets no tap action. getItemViewType picks the header layout only for position 0, and
 * onBindViewHolder binds data only from position 1 on.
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
import com.elbero.android.controllers.rest.objects.Compilation;
import com.elbero.android.ui.MerchantDetailActivity;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompilationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int HEADER_VIEW = 1;
    private static final int CONTENT_VIEW = 2;

    private Context context;
    private ProgressBar progressBar;
    private Compilation compilation;

    public CompilationRecyclerViewAdapter(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        // Starting with an empty Compilation lets getItemCount run before any fetch. Its null
        // check returns 0 when the contents are missing.
        this.compilation = new Compilation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER_VIEW:
                // RecyclerView.ViewHolder is abstract, so the static header needs an anonymous
                // subclass. The toString override only delegates and adds nothing.
                holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.compilation_header,
                        parent, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case CONTENT_VIEW:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.compilation_card_layout,
                        parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 holds a null entry with nothing to bind. Its holder is not this class's
        // ViewHolder, so the cast below would fail there.
        if (position > 0) {
            ViewHolder theHolder = (ViewHolder) holder;
            // position == 1 flags the banner built from the compilation itself, which gets no
            // click action.
            theHolder.setBanner(compilation.getContents().get(position), position == 1);
            theHolder.updateView();

            // Only the last row hides its divider; a recycled holder shows it again.
            if (position == getItemCount() -1) {
                theHolder.hideDivider();
            } else {
                theHolder.divider.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: a compilation with 3 banners becomes [null, header banner, b1, b2, b3] after
        // updateItems. The count is then 5, and position 4 hides its divider.
        return compilation.getContents() == null ? 0 : compilation.getContents().size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? HEADER_VIEW : CONTENT_VIEW;
    }

    public void updateItems(String id) {
        REST_Controller.CLIENT.V1.getCompilation(ElberoEngine.getCity(context), id,
                new Callback<Compilation>() {
                    @Override
                    public void success(Compilation compilation, Response response) {
                        progressBar.setVisibility(View.GONE);
                        updateItems(compilation);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void updateItems(Compilation compilation) {
        // The compilation's own contents list is modified in place. Both inserts go to index 0, so
        // the banner is added first and the null then pushes it to index 1.
        this.compilation = compilation;
        Banner header = new Banner(compilation);
        // Position 0 is the static header view, position 1 the compilation's own banner
        this.compilation.getContents().add(0, header);
        this.compilation.getContents().add(0, null);
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView image;
        private TextView title;
        private TextView subtitle;
        private View divider;

        private Banner banner;
        private Boolean isHeader;

        public ViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.compilation_container);
            this.divider = itemView.findViewById(R.id.compilation_divider);

            this.title = (TextView) itemView.findViewById(R.id.compilation_card_title);
            this.subtitle = (TextView) itemView.findViewById(R.id.compilation_card_subtitle);
            this.image = (ImageView) itemView.findViewById(R.id.compilation_card_image);
        }

        public void setBanner(Banner banner, Boolean isHeader) {
            this.banner = banner;
            this.isHeader = isHeader;
        }

        public void hideDivider() {
            divider.setVisibility(View.INVISIBLE);
        }

        public void updateView() {
            this.title.setText(banner.getTitle());
            this.subtitle.setText(banner.getSubtitle());

            if (!isHeader) {
                this.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, MerchantDetailActivity.class);
                        intent.putExtra("merchant_id", banner.getMerchant());
                        // The promotion id is sent as a string under show_promo, next to the
                        // merchant id.
                        intent.putExtra("show_promo", banner.getPromoID().toString());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Clearing the listener matters because holders are recycled. A holder that last
                // showed a content banner would otherwise keep its old tap action.
                this.container.setOnClickListener(null);
            }

            // Header and content banners both load their medium image with Picasso, showing
            // home_loading until it is ready.
            Picasso.with(context).load(banner.getImage().getMediumURL())
                    .noFade().placeholder(R.drawable.home_loading).into(this.image);
        }
    }
}
