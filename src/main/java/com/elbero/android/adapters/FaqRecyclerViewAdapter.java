/*
 * Lists frequently asked questions fetched over REST as cards that expand and collapse when their
 * header is tapped. updateItems() requests the FAQs, hides the progress bar on either outcome, and
 * on success swaps in the returned list. Each holder turns the question and answer from HTML into
 * plain text and keeps its own expanded flag. Tapping the header rotates the arrow and animates
 * the answer's height closed or open. A new holder collapses itself once at zero duration in its
 * constructor, so cards start closed, and later taps animate over 300 ms.
 */
package com.elbero.android.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.FAQ;
import com.elbero.android.ui.helper.ExpandCollapseAnimatorUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FaqRecyclerViewAdapter extends RecyclerView.Adapter<FaqRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ProgressBar progressBar;
    private ArrayList<FAQ> faqs;

    public FaqRecyclerViewAdapter(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        this.faqs = new ArrayList<>();
    }

    @Override
    public FaqRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaqRecyclerViewAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_card_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(FaqRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.setFaq(faqs.get(position));
        holder.updateViews();
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    public void updateItems() {
        // Unlike the other fetches here, this request takes no city. On failure the previous list
        // remains and a toast shows the error.
        REST_Controller.CLIENT.V1.getFaqs(new Callback<ArrayList<FAQ>>() {
                    @Override
                    public void success(ArrayList<FAQ> faqs, Response response) {
                        progressBar.setVisibility(View.GONE);
                        updateItems(faqs);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void updateItems(ArrayList<FAQ> faqs) {
        // Keeps the given list itself, not a copy, and redraws every card.
        this.faqs = faqs;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View faqContentLayout;
        private View faqHeaderLayout;
        private TextView faqTitleText;
        private TextView faqContentText;
        private ImageView faqArrowImage;
        private FAQ faq;

        /**
         * Starts true so that the constructor's performClick() takes the collapse branch. The flag
         * belongs to the holder, not the FAQ, so a recycled card keeps the open or closed state it
         * last had.
         */
        private Boolean isExpanded = true;
        /**
         * Stays zero while the constructor runs, which makes the first collapse instant. It is
         * then set to 300.
         */
        private Integer animationDuration = 0;

        public ViewHolder(View itemView) {
            super(itemView);

            faqContentLayout = itemView.findViewById(R.id.faq_content_layout);
            faqHeaderLayout = itemView.findViewById(R.id.faq_header_layout);
            faqHeaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        // Turns the arrow from 90 back to 0 degrees about its centre. setFillAfter
                        // keeps it at 0 once the animation ends instead of snapping back to 90.
                        RotateAnimation rotateAnimation = new RotateAnimation(
                                90f, 0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setInterpolator(new DecelerateInterpolator());
                        rotateAnimation.setRepeatCount(0);
                        rotateAnimation.setDuration(animationDuration);
                        rotateAnimation.setFillAfter(true);
                        faqArrowImage.startAnimation(rotateAnimation);

                        ExpandCollapseAnimatorUtils.collapseView(faqContentLayout, animationDuration);
                        // The flag flips only after both animations start, so successive taps
                        // alternate between the two branches.
                        isExpanded = false;
                    } else {
                        RotateAnimation rotateAnimation = new RotateAnimation(
                                0f, 90f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setInterpolator(new DecelerateInterpolator());
                        rotateAnimation.setRepeatCount(0);
                        rotateAnimation.setDuration(animationDuration);
                        rotateAnimation.setFillAfter(true);
                        faqArrowImage.startAnimation(rotateAnimation);

                        // The answer is measured at the card's width for the FAQ bound now.
                        faqContentLayout.measure(View.MeasureSpec.makeMeasureSpec(itemView.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // The measured height is the target the answer grows to. The UNSPECIFIED
                        // height spec lets the content report its full natural height.
                        ExpandCollapseAnimatorUtils.expandView(faqContentLayout, animationDuration, faqContentLayout.getMeasuredHeight());
                        isExpanded = true;
                    }
                }
            });

            faqTitleText = (TextView) itemView.findViewById(R.id.faq_title_textview);
            faqContentText = (TextView) itemView.findViewById(R.id.faq_content_textview);
            // Must be looked up before the performClick() below, because the collapse branch
            // starts an animation on this arrow.
            faqArrowImage = (ImageView) itemView.findViewById(R.id.faq_arrow_image);

            // Start collapsed without animation, then enable animated toggling
            faqHeaderLayout.performClick();
            animationDuration = 300;
        }

        public void setFaq(FAQ faq) {
            this.faq = faq;
        }

        public void updateViews() {
            // Jsoup.parse(...).text() strips HTML tags and decodes entities, leaving plain text,
            // and trim() drops the surrounding whitespace.
            faqTitleText.setText(Jsoup.parse(faq.getQuestion()).text().trim());
            faqContentText.setText(Jsoup.parse(faq.getAnswer()).text().trim());
        }
    }
}
