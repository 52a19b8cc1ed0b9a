/*
 * Filter row for one deal type. The base class wires up the click toggle and the checkmark, and
 * this constructor stores the DealType and shows its name as the title.
 */
package com.elbero.android.controllers.rest.helper;

import android.view.View;

import com.elbero.android.controllers.rest.objects.DealType;

public class DealTypeFilterContainer extends MerchantListFilterContainer {
    private DealType dealType;

    public DealTypeFilterContainer(DealType dealType, View view) {
        super(view);
        setDealType(dealType);
        getTitle().setText(dealType.getName());
    }

    public DealType getDealType() {
        return dealType;
    }

    public void setDealType(DealType dealType) {
        this.dealType = dealType;
    }
}
