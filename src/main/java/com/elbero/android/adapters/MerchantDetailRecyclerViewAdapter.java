/*
 * Renders a merchant's detail screen as one list built from a flat list of ViewModel entries, each
 * pairing a payload with a view-type constant. updateItems appends the entries in display order
 * and notifies. getItemViewType then reads each entry's type, so onCreateViewHolder inflates the
 * matching layout and onBindViewHolder casts both the holder and the payload to match it.
 * Promotion rows build terms-and-conditions rows and open TermsAndConditionActivity when tapped,
 * and outlet rows offer dial and map intents. When a promotion is tapped, the payload of the first
 * entry is read as the merchant name.
 */
package com.elbero.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbero.android.R;
import com.elbero.android.controllers.rest.objects.Outlet;
import com.elbero.android.controllers.rest.objects.Promotion;
import com.elbero.android.ui.TermsAndConditionActivity;
import com.google.common.base.Splitter;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;

/**
 * Adapters that has 5 type of list items, one for image overlay, a description box, a
 * promotion and outlet item, and padding at the very very bottom of the list.
 */
public class MerchantDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these values, and both onCreateViewHolder and onBindViewHolder
     * switch on them, so one entry's type picks both its layout and its binding.
     */
    private static final int OVERLAY_VIEW = 1;
    private static final int DESCRIPTION_VIEW = 2;
    private static final int PROMOTION_VIEW = 3;
    private static final int OUTLET_VIEW = 4;
    private static final int BOTTOM_MARGIN_VIEW = 5;

    private Context context;
    /**
     * Ordered list entries; index 0 is expected to hold the merchant name, because the promotion
     * click handler reads contents.get(0).
     */
    private ArrayList<ViewModel> contents;

    public MerchantDetailRecyclerViewAdapter(Context context){
        this.context = context;
        this.contents = new ArrayList<ViewModel>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Only the five known types assign vh, so any other type value returns null here.
        RecyclerView.ViewHolder vh = null;
        switch (viewType){
            case OVERLAY_VIEW:
                // The overlay and bottom margin rows bind no data, so they use anonymous holders;
                // RecyclerView.ViewHolder is abstract and needs a subclass even when it adds
                // nothing.
                vh = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.merchant_image_overlay, parent, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case DESCRIPTION_VIEW:
                vh = new DescriptionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.merchant_description_view, parent, false));
                break;
            case PROMOTION_VIEW:
                vh = new PromotionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.merchant_promotion_item_layout, parent, false));
                break;
            case OUTLET_VIEW:
                vh = new OutletViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.merchant_outlet_item_layout, parent, false));
                break;
            case BOTTOM_MARGIN_VIEW:
                vh = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.merchant_bottom_padding, parent, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Overlay and bottom margin entries match no case, so their holders are left unbound.
        switch (contents.get(position).getViewType()){
            case DESCRIPTION_VIEW:
                DescriptionViewHolder dvh = (DescriptionViewHolder) holder;
                // String.valueOf turns the Object payload into the text that setText then parses
                // as HTML.
                dvh.setText(String.valueOf(contents.get(position).getModel()));
                break;
            case PROMOTION_VIEW:
                PromotionViewHolder pvh = (PromotionViewHolder) holder;
                // setPromotion must run before updateViews, which reads the promotion field; it
                // also rebuilds the terms lists the click listener sends.
                pvh.setPromotion((Promotion) contents.get(position).getModel());
                pvh.updateViews();
                break;
            case OUTLET_VIEW:
                OutletViewHolder ovh = (OutletViewHolder) holder;
                ovh.setOutlet((Outlet) contents.get(position).getModel());
                ovh.updateViews();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contents.get(position).getViewType();
    }

    /**
     * Entries are appended and contents is never cleared here, so a second call adds a further
     * overlay and description after the existing rows. Promotions, outlets and the spacer are
     * added only when both lists are non-null. For example, 2 promotions and 3 outlets give 1 + 1
     * + 2 + 3 + 1 = 8 entries.
     */
    public void updateItems(String name, String description, ArrayList<Promotion> promotions, ArrayList<Outlet> outlets){
        contents.add(new ViewModel(name, OVERLAY_VIEW));
        contents.add(new ViewModel(description, DESCRIPTION_VIEW));
        if(promotions != null && outlets != null) {
            for (Promotion p : promotions) {
                contents.add(new ViewModel(p, PROMOTION_VIEW));
            }
            for (Outlet o : outlets) {
                contents.add(new ViewModel(o, OUTLET_VIEW));
            }
            contents.add(new ViewModel(null, BOTTOM_MARGIN_VIEW));
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one promotion, plus the terms text and row-type lists built from it for the detail
     * screen.
     */
    public class PromotionViewHolder extends RecyclerView.ViewHolder{
        private View container;
        private ImageView bankImage;
        private TextView promotionText;
        private Promotion promotion;
        private ArrayList<String> tncContents;
        private ArrayList<Integer> tncViewTypes;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.merchant_promotion_container);
            // The listener is attached once per holder and reads its fields at click time, so
            // after recycling it sends whatever promotion setPromotion stored last.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TermsAndConditionActivity.class);
                    // The merchant name comes from the overlay entry at index 0.
                    intent.putExtra("merchant_name", String.valueOf(contents.get(0).getModel()));
                    intent.putStringArrayListExtra("merchant_tnc", tncContents);
                    // The raw HTML description is sent as well as the split rows in merchant_tnc.
                    intent.putExtra("merchant_tnc_html", promotion.getDescription());
                    // The row types are sent in the same order as merchant_tnc, so the receiving
                    // screen can pair them by index.
                    intent.putIntegerArrayListExtra("merchant_vt", tncViewTypes);
                    context.startActivity(intent);
                }
            });
            bankImage = (ImageView) itemView.findViewById(R.id.merchant_promotion_image);
            promotionText = (TextView) itemView.findViewById(R.id.merchant_promotion_description);
        }

        /**
         * Builds two parallel lists, one text and one type per row, for TermsAndConditionActivity:
         * the title, section headings and body lines. Both lists must grow together so their
         * indices match.
         */
        public void setPromotion(Promotion promotion){
            this.promotion = promotion;
            tncContents = new ArrayList<String>();
            tncViewTypes = new ArrayList<Integer>();
            tncContents.add(context.getString(R.string.terms_and_condition_text));
            tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.TITLE_VIEW);
            // The pattern matches each HTML tag, so the text runs between tags become body rows
            // after trimming, and empty runs are dropped. For example, "<p>Min spend</p><p> 100k
            // </p>" gives the rows "Min spend" and "100k".
            for(String content : Splitter.onPattern("<[^>]*>").trimResults().omitEmptyStrings().split(this.promotion.getDescription())){
                tncContents.add(content);
                tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.BODY_VIEW);
            }
            tncContents.add(context.getString(R.string.promo_period_text));
            tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.HEADING_VIEW);
            try {
                // The end date is parsed with the API pattern in English and printed with the UI
                // pattern in the Indonesian locale. If parsing fails, only the end-date body row
                // is skipped; the period heading added above stays.
                SimpleDateFormat inDateFormat = new SimpleDateFormat(context.getString(R.string.api_date_format), Locale.ENGLISH);
                Date d = inDateFormat.parse(this.promotion.getEndAt());
                SimpleDateFormat outDateFormat = new SimpleDateFormat(context.getString(R.string.ui_date_format), new Locale("in", "ID"));
                tncContents.add(context.getString(R.string.merchant_promotion_end) + " " + outDateFormat.format(d));
                tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.BODY_VIEW);
            } catch(ParseException e){
                e.printStackTrace();
            }
            tncContents.add(context.getString(R.string.branch_validity_text));
            tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.HEADING_VIEW);
            // A null applyAt list means every outlet qualifies and yields one body row. Otherwise
            // there is one row per location name, and an empty list leaves the heading with no
            // rows under it.
            if(this.promotion.getApplyAt() == null){
                tncContents.add(context.getString(R.string.merchant_apply_all_outlet));
                tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.BODY_VIEW);
            } else {
                for(Promotion.ApplyLocation applyLocation : this.promotion.getApplyAt()){
                    tncContents.add(applyLocation.getName());
                    tncViewTypes.add(TermsAndConditionRecyclerViewAdapter.BODY_VIEW);
                }
            }
        }
        /**
         * Shows the promotion title and loads the bank's large logo, showing the loading drawable
         * until it arrives; noFade turns off the fade-in.
         */
        public void updateViews(){
            promotionText.setText(promotion.getTitle());
            Picasso.with(context).load(promotion.getBank().getLogo().getLargeURL())
                    .noFade()
                    .placeholder(R.drawable.loading)
                    .into(bankImage);
        }
    }

    public class OutletViewHolder extends RecyclerView.ViewHolder{
        private TextView outletName;
        private TextView outletAddress;
        private TextView outletPhone;
        private ImageButton callButton;
        private ImageButton mapButton;
        private Outlet outlet;

        public OutletViewHolder(View itemView) {
            super(itemView);
            outletName = (TextView) itemView.findViewById(R.id.outlet_name);
            outletAddress = (TextView) itemView.findViewById(R.id.outlet_address);
            outletPhone = (TextView) itemView.findViewById(R.id.outlet_phone);
            callButton = (ImageButton) itemView.findViewById(R.id.call_button);
            mapButton = (ImageButton) itemView.findViewById(R.id.map_button);
        }

        /**
         * Each button is shown only when its data exists. Each branch sets or clears the listener,
         * so a recycled holder's buttons match the current outlet.
         */
        public void setOutlet(Outlet outlet){
            this.outlet = outlet;
            if(this.outlet != null){
                if(outlet.getPhone() == null){
                    callButton.setVisibility(View.GONE);
                    callButton.setOnClickListener(null);
                } else {
                    callButton.setVisibility(View.VISIBLE);
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in, without
                            // placing the call; the phone is read from getOutlet() at click time.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getOutlet().getPhone(), null));
                            context.startActivity(intent);
                        }
                    });
                }
                // The map button needs both coordinates; if either is null it is hidden.
                if(outlet.getLatitude() == null || outlet.getLongitude() == null){
                    mapButton.setVisibility(View.GONE);
                    mapButton.setOnClickListener(null);
                } else {
                    mapButton.setVisibility(View.VISIBLE);
                    mapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // geo URIs need a '.' decimal separator whatever the device locale
                            String uriString = String.format(Locale.US, "geo:%f,%f", getOutlet().getLatitude(), getOutlet().getLongitude());
                            // %f prints six decimals, so latitude -6.2 and longitude 106.8 give
                            // "geo:-6.200000,106.800000", which any app handling geo URIs can
                            // open.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                // For a null outlet both listeners are removed, while button visibility is left as
                // it was.
                callButton.setOnClickListener(null);
                mapButton.setOnClickListener(null);
            }
        }

        public Outlet getOutlet(){
            return this.outlet;
        }

        /**
         * Requires setOutlet first. setSelected lets a TextView whose layout uses marquee
         * ellipsizing scroll long text.
         */
        public void updateViews(){
            outletName.setText(outlet.getName());
            outletName.setSelected(true);
            outletName.requestFocus();
            outletAddress.setText(outlet.getAddress());
            outletAddress.setSelected(true);
            outletAddress.requestFocus();
            outletPhone.setText(outlet.getPhone());
            outletPhone.setSelected(true);
            outletPhone.requestFocus();
        }
    }

    public class DescriptionViewHolder extends RecyclerView.ViewHolder{
        private TextView descriptionTextView;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            descriptionTextView = (TextView) itemView.findViewById(R.id.merchant_detail_text);
        }

        /**
         * Jsoup parses the HTML and text() returns only its text, with entities decoded and
         * whitespace collapsed, so "<p>Open &amp; daily</p>" shows as "Open & daily".
         */
        public void setText(String text){
            descriptionTextView.setText(Jsoup.parse(text).text());
        }
    }

    /**
     * The payload's runtime class must fit the type: a String for the overlay and description, a
     * Promotion, an Outlet, or null for the bottom margin. Otherwise the casts in onBindViewHolder
     * fail.
     */
    public class ViewModel{
        private Object model;
        private int viewType;

        public ViewModel(Object model, int viewType){
            this.model = model;
            this.viewType = viewType;
        }

        public Object getModel() {
            return model;
        }

        public int getViewType() {
            return viewType;
        }
    }

}
