/*
 * Shows a detail screen for either a content page or a merchant, fetched over REST, with a header
 * image, a scrolling title and a RecyclerView adapter for the body. onCreate binds the views,
 * reads merchantID, showPromo and isPageMode from the launching intent or from saved state, then
 * starts one asynchronous request whose callbacks hide the progress bar and fill the views.
 * onSaveInstanceState writes the same three keys back, so a recreated screen repeats the same
 * request. A scroll listener shrinks the header from imageHeight down to actionBarSize, fades an
 * overlay in and shrinks the title as the list scrolls.
 */
package com.elbero.android.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.adapters.MerchantDetailRecyclerViewAdapter;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.Page;
import com.squareup.picasso.Picasso;

import org.jsoup.Jsoup;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MerchantDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private TextView merchantTitle;
    private ImageView merchantImage;
    private Button shareButton;
    private RecyclerView merchantRecyclerView;
    private ProgressBar progressBar;
    private MerchantDetailRecyclerViewAdapter merchantAdapter;
    /**
     * imageHeight and actionBarSize are set once in onCreate, before any scroll event, and are the
     * largest and smallest heights the header can take.
     */
    private Integer imageHeight;
    private Integer actionBarSize;

    private View merchantImageContainer;
    private View imageOverlayView;

    private String merchantID;
    private String showPromo;
    /**
     * True selects the page request, false the merchant request; it must survive recreation, which
     * is why onSaveInstanceState stores it.
     */
    private Boolean isPageMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        ab.setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.merchant_progressbar);
        merchantTitle = (TextView) findViewById(R.id.merchant_title);
        merchantImage = (ImageView) findViewById(R.id.merchant_image_view);
        shareButton = (Button) findViewById(R.id.share_button);

        merchantRecyclerView = (RecyclerView) findViewById(R.id.merchant_rv);
        merchantRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        merchantRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener keeps its own running scroll total starting at zero, so it must be attached
        // while the list is still at the top.
        merchantRecyclerView.addOnScrollListener(recyclerViewScrollListener);
        merchantAdapter = new MerchantDetailRecyclerViewAdapter(this);
        merchantRecyclerView.setAdapter(merchantAdapter);

        merchantImageContainer = findViewById(R.id.merchant_image_container);
        imageOverlayView = findViewById(R.id.merchant_image_overlay);

        // The difference imageHeight minus actionBarSize is the distance the header can collapse
        // and is the divisor in onScrolled.
        actionBarSize = getActionBarSize();
        imageHeight = getResources().getDimensionPixelSize(R.dimen.merchant_detail_image_height);

        // A null bundle means a fresh launch, so values come from the intent; otherwise the values
        // stored by onSaveInstanceState are used.
        if (savedInstanceState == null) {
            merchantID = getIntent().getStringExtra("merchant_id");
            showPromo = getIntent().getStringExtra("show_promo");
            // Only the presence of the extra counts: any string value, even "false", turns page
            // mode on.
            isPageMode = getIntent().getStringExtra("isPageMode") != null;
        } else {
            merchantID = savedInstanceState.getString("merchant_id");
            showPromo = savedInstanceState.getString("show_promo");
            isPageMode = savedInstanceState.getBoolean("isPageMode");
        }

        if (isPageMode) {
            // Both callbacks run after onCreate has returned, so every view they touch has already
            // been bound above.
            REST_Controller.CLIENT.V1.getPage(merchantID,
                    new Callback<Page>() {
                        @Override
                        public void success(Page page, Response response) {
                            progressBar.setVisibility(View.GONE);
                            merchantTitle.setText(page.getTitle());
                            merchantTitle.setSelected(true);
                            merchantTitle.requestFocus();
                            Picasso.with(MerchantDetailActivity.this)
                                    .load(page.getImage().getLargeURL())
                                    .noFade()
                                    .placeholder(R.drawable.home_loading)
                                    .into(merchantImage);


                            // Page content is HTML, and Jsoup reduces it to plain text; promotions
                            // and outlets are passed as null because a page has none.
                            merchantAdapter.updateItems(page.getTitle(), Jsoup.parse(page.getContent()).text(), null, null);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MerchantDetailActivity.this, error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            REST_Controller.CLIENT.V1.getMerchantDetail(ElberoEngine.getCity(this), merchantID, showPromo,
                    new Callback<REST_Controller.MerchantDetailResponse>() {
                        @Override
                        public void success(final REST_Controller.MerchantDetailResponse merchantDetailResponse, Response response) {
                            progressBar.setVisibility(View.GONE);
                            // The share button appears only in merchant mode and only after a
                            // successful response.
                            shareButton.setVisibility(View.VISIBLE);

                            shareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    // The shared text is the merchant description with its HTML
                                    // removed, then one space, then the share URL.
                                    intent.putExtra(Intent.EXTRA_TEXT, Jsoup.parse(merchantDetailResponse.getMerchant().getDescription()).text() + " " + merchantDetailResponse.getMerchant().getShareURL());
                                    startActivity(Intent.createChooser(intent, getString(R.string.share_to_text)));
                                }
                            });

                            merchantTitle.setText(merchantDetailResponse.getMerchant().getName());
                            merchantTitle.setSelected(true);
                            merchantTitle.requestFocus();
                            Picasso.with(MerchantDetailActivity.this)
                                    .load(merchantDetailResponse.getMerchant().getImage().getLargeURL())
                                    .noFade()
                                    .placeholder(R.drawable.home_loading)
                                    .into(merchantImage);

                            // Unlike page mode, the description is handed to the adapter with its
                            // HTML still in it.
                            merchantAdapter.updateItems(merchantDetailResponse.getMerchant().getName(), merchantDetailResponse.getMerchant().getDescription(), merchantDetailResponse.getPromotions(), merchantDetailResponse.getOutlets());
                            merchantRecyclerView.scrollToPosition(0);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MerchantDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        // The overlay starts fully transparent, so the image is fully visible until scrolling
        // passes 60 percent of the collapse distance.
        imageOverlayView.getBackground().setAlpha(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("merchant_id", merchantID);
        outState.putString("show_promo", showPromo);
        outState.putBoolean("isPageMode", isPageMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels and returns -1 if the attribute has
     * no value; the TypedArray is recycled after its single read.
     */
    private int getActionBarSize() {
        final TypedValue typedValue = new TypedValue();
        final int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        final int actionBarSizeIndex = 0;
        final TypedArray a = obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(actionBarSizeIndex, -1);
        a.recycle();
        return actionBarSize;
    }

    @NonNull
    private Integer clampInteger(Integer value, Integer minValue, Integer maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }

    @NonNull
    private Float clampFloat(Float value, Float minValue, Float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }

    private RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        // Running sum of every dy reported to this listener, used as the list's vertical offset;
        // nothing resets it when the adapter's data changes.
        private Integer scrollY = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrollY += dy;

            // image layout
            Float ratio = scrollY / (float) (imageHeight - actionBarSize);

            // The ratio is the share of the collapse distance already scrolled; with imageHeight
            // 600 and actionBarSize 168 the distance is 432, so scrollY 216 gives ratio 0.5 and a
            // header height of 600 minus 216, which is 384. requestLayout only schedules a pass,
            // so changing the height straight after it still takes effect.
            merchantImageContainer.requestLayout();
            merchantImageContainer.getLayoutParams().height = clampInteger(imageHeight - (scrollY), actionBarSize, imageHeight);
            imageOverlayView.requestLayout();
            imageOverlayView.getLayoutParams().height = clampInteger(imageHeight - (scrollY), actionBarSize, imageHeight);

            // Past 0.6 the fade grows 2.5 times as fast and reaches 1 at ratio 1.0; at ratio 0.8
            // alpha is 0.5, giving overlay alpha 127 and title scale 0.9. Beyond ratio 1.0 the
            // clamps hold alpha at 255 and scale at 0.8.
            if (ratio >= 0.6f) {
                Float alpha = 2.5f * (ratio - 0.6f);
                imageOverlayView.getBackground().setAlpha(clampInteger((int) (alpha * 255), 0, 255));
                Float scale = clampFloat(1f - (0.2f * alpha), 0.8f, 1f);
                merchantTitle.setScaleX(scale);
                merchantTitle.setScaleY(scale);
            } else {
                // Below the threshold the overlay and title return to their starting state, which
                // also covers scrolling back up.
                imageOverlayView.getBackground().setAlpha(0);
                merchantTitle.setScaleX(1f);
                merchantTitle.setScaleY(1f);
            }
        }
    };
}
