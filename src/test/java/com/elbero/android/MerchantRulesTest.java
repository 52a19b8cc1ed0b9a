/*
 * Tests the rules below the screens without launching them. It covers MerchantListFilter's joining
 * and clearing of id lists, MerchantListRecyclerViewAdapter's paging footer and its behaviour when
 * a page request fails, and how MerchantDetailRecyclerViewAdapter builds the terms extras from a
 * promotion parsed with Gson. The adapters are attached to bare RecyclerViews in a plain Activity,
 * so their rows are bound as they would be on screen.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.adapters.MerchantDetailRecyclerViewAdapter;
import com.elbero.android.adapters.MerchantListRecyclerViewAdapter;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.helper.MerchantListFilter;
import com.elbero.android.controllers.rest.objects.Promotion;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantRulesTest extends AppTest {

    @Test
    public void filterJoinsListsClearsEmptyOnesAndKeepsOrderingOnClearAll() {
        // Setters and getters are paired by index, so one loop checks all four id lists the same
        // way.
        List<BiConsumer<MerchantListFilter, ArrayList<String>>> setters = List.of(MerchantListFilter::setMalls,
                MerchantListFilter::setBanks, MerchantListFilter::setCategories, MerchantListFilter::setDealTypes);
        List<Function<MerchantListFilter, String>> getters = List.of(MerchantListFilter::getMalls,
                MerchantListFilter::getBanks, MerchantListFilter::getCategories, MerchantListFilter::getDealTypes);
        for (int i = 0; i < 4; i++) {
            MerchantListFilter filter = new MerchantListFilter();
            ArrayList<String> ids = new ArrayList<>(List.of("a", "b", "c"));
            setters.get(i).accept(filter, ids);
            ids.add("d");
            // Ids are joined with |, and adding d to the passed list after the set does not change
            // the getter's result.
            assertEquals("a|b|c", getters.get(i).apply(filter));
            setters.get(i).accept(filter, new ArrayList<>());
            // An empty list makes the getter return null, not an empty string.
            assertNull(getters.get(i).apply(filter));
            setters.get(i).accept(filter, ids);
            filter.setOrdering(MerchantListFilter.ORDER_EXPIRING_SOON);
            filter.setIsShowUpcoming(true);
            filter.setIsThisMonthOnly(true);
            filter.clearAll();
            assertNull(getters.get(i).apply(filter));
            assertFalse(filter.getIsShowUpcoming() || filter.getIsThisMonthOnly());
            // clearAll resets every list and both flags but keeps the ordering that was set.
            assertEquals("expiring_soon", filter.getOrdering());
        }
        MerchantListFilter filter = new MerchantListFilter();
        // A new filter orders by latest_promo, and an ordering of 0 maps to the empty string.
        assertEquals("latest_promo", filter.getOrdering());
        filter.setOrdering(0);
        assertEquals("", filter.getOrdering());
    }

    @Test
    public void listAdapterAddsAFooterWhilePagesRemainAndKeepsRowsWhenAPageFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View unavailable = new View(activity);
        MerchantListRecyclerViewAdapter adapter = new MerchantListRecyclerViewAdapter(activity,
                new ProgressBar(activity), unavailable, new MerchantListFilter());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.loadMore();
        // loadMore before any updateItems adds nothing and leaves the current page null.
        assertEquals(0, adapter.getItemCount());
        assertNull(adapter.getCurrentPage());

        // updateItems loads the first page of 11 items. Position 10 has a different view type from
        // a merchant row: it is the footer shown while more pages remain.
        adapter.updateItems();
        awaitItems(list, 11);
        assertEquals(11, adapter.getItemCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(10));

        // The server answers 404 for this city, so the next page request fails.
        ElberoEngine.setCity(activity, "atlantis"); // unknown city: the stand-in answers 404
        adapter.loadMore();
        await(() -> ShadowToast.shownToastCount() == 1);
        // The failure shows one toast and keeps the 11 items. The unavailable view stays hidden
        // because rows exist.
        assertEquals(11, adapter.getItemCount());
        assertEquals(View.GONE, unavailable.getVisibility());

        // the failed page is asked for again, and the footer stays while page 3 remains
        ElberoEngine.setCity(activity, "jakarta");
        adapter.loadMore();
        awaitItems(list, 21);
        assertEquals(21, adapter.getItemCount());
        // Pages count from 1, and the failed request did not advance the page, so the retried load
        // makes it 2.
        assertEquals(2, (int) adapter.getCurrentPage());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(20));
    }

    @Test
    public void termsDropAnUnparseableEndDateAndNameAllOutletsWithoutApplyAt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The logo URL points at the local server behind api, so the bank image loads from it.
        String logo = "http://127.0.0.1:" + api.getPort() + "/img/logo.png";
        // end_at cannot be parsed as a date, and the description has two paragraphs, the second
        // padded with spaces.
        Promotion promotion = new Gson().fromJson("{\"title\":\"Deal\",\"description\":\"<p>A</p><p> B </p>\","
                + "\"end_at\":\"soon\",\"bank\":{\"logo\":{\"large\":\"" + logo + "\"}}}", Promotion.class);
        MerchantDetailRecyclerViewAdapter adapter = new MerchantDetailRecyclerViewAdapter(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.updateItems("Shop", "<p>About</p>", new ArrayList<>(List.of(promotion)), new ArrayList<>());
        // Three rows: positions 0 and 1, then the single promotion at 2.
        awaitItems(list, 3);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.merchant_promotion_container).performClick();
        Intent intent = started(activity);
        // The paragraphs become the trimmed lines A and B. The valid-until line is dropped for the
        // bad date, and with no outlets Valid at is followed by All outlets. merchant_vt loses the
        // matching 3, leaving six codes.
        assertEquals(List.of("Terms and Conditions", "A", "B", "Promo period", "Valid at", "All outlets"),
                intent.getStringArrayListExtra("merchant_tnc"));
        assertEquals(List.of(1, 3, 3, 2, 2, 3), intent.getIntegerArrayListExtra("merchant_vt"));
    }
}
