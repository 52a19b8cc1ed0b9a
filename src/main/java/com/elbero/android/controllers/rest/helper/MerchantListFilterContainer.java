/*
 * Wraps one tappable filter row: the row's view, its title text, its checkmark image, and a
 * selection flag kept in step with the checkmark's visibility. A click on the row flips the flag.
 * After construction, flipIsSelected is the only method that changes the flag, so the checkmark
 * shows exactly when the row is selected.
 */
package com.elbero.android.controllers.rest.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbero.android.R;

public class MerchantListFilterContainer {

    private View view;
    private TextView title;
    private ImageView checkmark;
    private Boolean isSelected;

    public MerchantListFilterContainer(View view) {
        // Uses the default title and checkmark ids. The view must contain both, since the
        // checkmark is dereferenced right away.
        this(view, R.id.merchant_list_filter_text, R.id.merchant_list_filter_checkmark);
    }

    public MerchantListFilterContainer(View view, int titleID, int checkmarkID) {
        this.setView(view);
        this.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipIsSelected();
            }
        });

        this.setTitle((TextView) view.findViewById(titleID));
        this.setCheckmark((ImageView) view.findViewById(checkmarkID));
        // INVISIBLE rather than GONE keeps the checkmark's space in the layout, so the row does
        // not shift when it is toggled.
        this.getCheckmark().setVisibility(View.INVISIBLE);
        this.isSelected = false;
    }

    public void clearSelection() {
        // Flipping only when the row is selected makes this do nothing on rows that are already
        // clear.
        if(this.isSelected) {
            flipIsSelected();
        }
    }

    public View getView() {
        return this.view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public TextView getTitle() {
        return this.title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public ImageView getCheckmark() {
        return this.checkmark;
    }

    public void setCheckmark(ImageView checkmark) {
        this.checkmark = checkmark;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void flipIsSelected() {
        this.isSelected = !this.isSelected;
        if(this.isSelected) {
            checkmark.setVisibility(View.VISIBLE);
        } else {
            checkmark.setVisibility(View.INVISIBLE);
        }
    }
}
