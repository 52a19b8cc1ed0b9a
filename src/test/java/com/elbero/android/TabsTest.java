/*
 * Robolectric tests of the main screen's tabs. Each UI test gets its MainActivity from tab(),
 * waits for the tab's RecyclerView to reach an expected count, then checks row texts, progress bar
 * visibility and the intent a row click starts. The location tests also check the two-column
 * grid's span sizes, paging on scroll and keyword search. They also check how the adapter treats a
 * failed next page compared with a failed reload.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elbero.android.adapters.LocationRecyclerViewAdapter;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.ui.CategoriesActivity;
import com.elbero.android.ui.MainActivity;
import com.elbero.android.ui.MerchantListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    /**
     * The ViewPager switch waits until the splash view is GONE. Idling the main looper afterwards
     * runs the page change's posted work before the caller looks up that page's views.
     */
    private static MainActivity tab(int index) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_screen);
        await(() -> splash.getVisibility() == View.GONE);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * throws NullPointerException unless callers first wait for the items or run a layout.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void merchantTabListsCurrentPromoThenCategoriesWithCounts() {
        MainActivity activity = tab(1);
        RecyclerView list = activity.findViewById(R.id.merchant_recycle_view);
        awaitItems(list, 7);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.merchant_tab_progressbar).getVisibility());
        assertEquals("Current Promo", text(list, 0, R.id.merchant_card_title));
        assertEquals("6 Promo Food & Beverage", text(list, 1, R.id.merchant_card_title));
        assertEquals("4 Promo Fashion", text(list, 2, R.id.merchant_card_title));

        // The Current Promo row opens MerchantListActivity with isCurrentPromo set. A category row
        // passes its id as a one-element categories list and drops the count from its title, so
        // the row shown as "4 Promo Fashion" opens as "Fashion Promo".
        row(list, 0).performClick();
        Intent current = started(activity);
        assertEquals(MerchantListActivity.class.getName(), current.getComponent().getClassName());
        assertTrue(current.getBooleanExtra("isCurrentPromo", false));
        assertEquals("Current Promo", current.getStringExtra("title"));
        row(list, 2).performClick();
        Intent category = started(activity);
        assertEquals(MerchantListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(Arrays.asList("fashion"), category.getStringArrayListExtra("categories"));
        assertEquals("Fashion Promo", category.getStringExtra("title"));
    }

    @Test
    public void bankTabShowsTheCityBanksAndOpensTheirCategories() {
        MainActivity activity = tab(2);
        RecyclerView list = activity.findViewById(R.id.bank_recycler_view);
        awaitItems(list, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.bank_progressbar).getVisibility());

        // The click goes to the bank_card_view inside row 1, not to the row itself, and must carry
        // that bank's id and name to CategoriesActivity.
        row(list, 1).findViewById(R.id.bank_card_view).performClick();
        Intent intent = started(activity);
        assertEquals(CategoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bank-merdeka", intent.getStringExtra("bank_id"));
        assertEquals("Bank Merdeka", intent.getStringExtra("bank_name"));
    }

    // xxxhdpi makes the first page taller than the list, so only scrolling reaches its end
    @Test
    @Config(qualifiers = "xxxhdpi")
    public void locationTabPagesOnScrollSearchesAndOpensAMall() {
        MainActivity activity = tab(3);
        RecyclerView list = activity.findViewById(R.id.location_recycler_view);
        awaitItems(list, 11);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // With two spans, position 9 taking one span and position 10 taking two means the ten
        // malls of the first page sit two per line and the eleventh item fills the whole width.
        assertEquals(2, grid.getSpanCount());
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(9));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(10));
        assertEquals("Grand Indonesia", text(list, 0, R.id.location_name));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.location_progressbar).getVisibility());

        // Scrolling to the last item asks for the next page: the count goes from 11 to 21, the new
        // malls start at position 10 ("Mall 11"), and the full-width item moves to position 20.
        list.scrollToPosition(10);
        awaitItems(list, 21);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Mall 11", text(list, 10, R.id.location_name));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(19));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(20));

        // Two searches run back to back with no settle between them. The asserts pass only if the
        // "grand" reply neither replaces nor joins the two "senayan" malls.
        EditText search = activity.findViewById(R.id.location_search_edittext);
        search.setText("grand");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText("senayan");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        // A new result set leaves no bound view holders yet, so a layout pass is needed before
        // rows can be read by position.
        layout(list);
        assertEquals("Plaza Senayan", text(list, 0, R.id.location_name));
        assertEquals("Senayan City", text(list, 1, R.id.location_name));

        row(list, 1).findViewById(R.id.location_card_view).performClick();
        Intent intent = started(activity);
        assertEquals(CategoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("senayan-city", intent.getStringExtra("mall_id"));
        assertEquals("Senayan City", intent.getStringExtra("mall_name"));
    }

    @Test
    public void locationPagingEndsWithTheLastPageAndKeepsRowsWhenAPageFails() {
        Context context = RuntimeEnvironment.getApplication();
        View unavailable = new View(context);
        LocationRecyclerViewAdapter adapter = new LocationRecyclerViewAdapter(context, new ProgressBar(context), unavailable);
        adapter.setKeyword("");
        await(() -> adapter.getItemCount() == 11);
        adapter.loadMore();
        await(() -> adapter.getItemCount() == 21);
        adapter.loadMore();
        // The third loadMore adds just one item (21 to 22), and position 21 is of view type 1.
        await(() -> adapter.getItemCount() == 22);
        assertEquals(1, adapter.getItemViewType(21));

        // An unknown city id makes the next request fail. A failed loadMore shows one toast, keeps
        // all 22 rows and leaves the unavailable view GONE. A failed updateItems shows a second
        // toast, empties the adapter to 0 and makes that view VISIBLE.
        ElberoEngine.setCity(context, "atlantis");
        adapter.loadMore();
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(22, adapter.getItemCount());
        assertEquals(View.GONE, unavailable.getVisibility());
        adapter.updateItems();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, unavailable.getVisibility());
    }
}
