/*
 * Filter row for one mall. The base class handles selection, and this constructor stores the Mall
 * and writes its name into the title.
 */
package com.elbero.android.controllers.rest.helper;

import android.view.View;

import com.elbero.android.controllers.rest.objects.Mall;

public class MallFilterContainer extends MerchantListFilterContainer {
    private Mall mall;

    public MallFilterContainer(Mall mall, View view) {
        super(view);
        setMall(mall);
        getTitle().setText(mall.getName());
    }

    public Mall getMall() {
        return mall;
    }

    public void setMall(Mall mall) {
        this.mall = mall;
    }
}
