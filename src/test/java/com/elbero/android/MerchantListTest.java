/*
 * Drives the merchant list screen. open builds the activity from a bare intent. names reads up to
 * the first five merchant titles once the list holds enough items. section waits for a filter
 * group to be filled, and row and selected find filter entries by their text and checkmark. The
 * tests cover paging and sorting of the current-promo list, the filter panel with its apply and
 * clear buttons on a category list, the empty-result view, and the fixed filters kept when the
 * list is opened for a bank.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.MerchantDetailActivity;
import com.elbero.android.ui.MerchantListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MerchantListTest extends AppTest {
    private MerchantListActivity activity;
    private RecyclerView list;

    private void open(Intent intent) {
        // setClass fills in the component, so callers can pass an intent that carries only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), MerchantListActivity.class);
        activity = Robolectric.buildActivity(MerchantListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.merchant_list_rv);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private List<String> names(int count) {
        awaitItems(list, count);
        list.scrollToPosition(0);
        layout(list);
        List<String> names = new ArrayList<>();
        // Only the first five positions are read after scrolling to the top, since rows further
        // down may have no holder. Callers compare the whole result only when count is five or
        // less, and otherwise a two-name prefix.
        for (int i = 0; i < list.getAdapter().getItemCount() && i < 5; i++) {
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.merchant_title));
        }
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ViewGroup section(int id, int count) {
        ViewGroup section = activity.findViewById(id);
        // A filter group fills in asynchronously, so this waits for the exact number of child rows
        // before they are read.
        await(() -> section.getChildCount() == count);
        return section;
    }

    private static View row(ViewGroup section, String title) {
        for (int i = 0; i < section.getChildCount(); i++) {
            if (text(section.getChildAt(i), R.id.merchant_list_filter_text).equals(title)) {
                return section.getChildAt(i);
            }
        }
        // The message is the missing title, so an absent filter entry fails the test by name.
        throw new AssertionError(title);
    }

    private static List<String> selected(ViewGroup section) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            View row = section.getChildAt(i);
            // Selection is read from each row's checkmark visibility, that is, from what the user
            // sees.
            if (row.findViewById(R.id.merchant_list_filter_checkmark).getVisibility() == View.VISIBLE) {
                titles.add(text(row, R.id.merchant_list_filter_text));
            }
        }
        return titles;
    }

    /**
     * Opens the sort panel, picks an option, and checks the label and the first two names after
     * the reload. names(10) only needs the first page to have loaded. It then waits for the panel
     * to close.
     */
    private void sort(int option, String label, String... first) {
        click(R.id.sort_container);
        View panel = activity.findViewById(R.id.sort_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(option);
        assertEquals(label, text(activity.getWindow().getDecorView(), R.id.sort_text));
        assertEquals(Arrays.asList(first), names(10).subList(0, 2));
        await(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void currentPromoListSortsPagesAndOpensAMerchant() {
        open(new Intent().putExtra("title", "Current Promo").putExtra("isCurrentPromo", true));
        // The first page holds 11 items; the adapter test shows the last of them is a footer row
        // with its own view type while more pages remain.
        assertEquals(Arrays.asList("Sate Senayan", "Batik Lestari"), names(11).subList(0, 2));
        // Each scroll far past the end loads one more page: 21 items after the second page, 24
        // after the third.
        for (int count : new int[] {21, 24}) {
            list.scrollBy(0, 100000);
            awaitItems(list, count);
        }
        assertEquals(24, list.getAdapter().getItemCount());

        sort(R.id.biggest_promo_layout, "Biggest promo", "Merchant 14", "Merchant 07");
        sort(R.id.expiring_soon_layout, "Expiring soon", "Sate Senayan", "Kopi Kita");
        sort(R.id.latest_promo_layout, "Latest promo", "Sate Senayan", "Batik Lestari");
        // After two more choices ending on latest promo, the list is back to a single page of 11
        // items, so changing the order drops the pages loaded before.
        click(R.id.biggest_promo_layout);
        click(R.id.latest_promo_layout);
        settle();
        assertEquals(Arrays.asList("Sate Senayan", "Batik Lestari"), names(11).subList(0, 2));
        assertEquals(11, list.getAdapter().getItemCount());

        // Clicking a row's info area starts the detail screen with that merchant's id as the
        // merchant_id extra.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.merchant_info_container).performClick();
        Intent detail = started(activity);
        assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("batik-lestari", detail.getStringExtra("merchant_id"));
    }

    @Test
    public void categoryListIsFilteredAndClearGoesBackToTheCategory() {
        open(new Intent().putExtra("title", "Food & Beverage Promo")
                .putStringArrayListExtra("categories", new ArrayList<>(List.of("food"))));
        // With count 5, names reads the whole first page of this category.
        assertEquals(List.of("Sate Senayan", "Merchant 10", "Merchant 15", "Merchant 20", "Kopi Kita"), names(5));
        // The group sizes come from the test data: four deal types, three banks and twenty-two
        // locations.
        ViewGroup types = section(R.id.types_of_deals_filter_container, 4);
        ViewGroup banks = section(R.id.banks_filter_container, 3);
        section(R.id.locations_filter_container, 22);
        View current = activity.findViewById(R.id.current_deals_filter_layout);
        View upcoming = activity.findViewById(R.id.upcoming_deals_filter_layout);

        click(R.id.filter_container);
        click(R.id.types_of_deals_filter_layout);
        click(R.id.banks_filter_layout);
        // The bank group expands with an animation, so the wait covers both its visibility and its
        // final wrap_content height.
        await(() -> banks.getVisibility() == View.VISIBLE && banks.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.locations_filter_container).getVisibility());
        assertEquals(View.VISIBLE, current.getVisibility());
        // Promo starts checked on a category list.
        assertEquals(List.of("Promo"), selected(types));
        // With upcoming chosen and the Promo row clicked, applying narrows the list to one
        // merchant, whose subtitle shows its upcoming promotion.
        upcoming.performClick();
        row(types, "Promo").performClick();
        click(R.id.apply_filters_button);
        assertEquals(List.of("Kopi Kita"), names(1));
        assertEquals("Coffee festival", text(list.getChildAt(0), R.id.merchant_subtitle));

        click(R.id.filter_container);
        row(banks, "Bank Merdeka").performClick();
        // Clear unticks upcoming and the chosen bank but keeps Promo checked. The category given
        // in the intent still applies, so picking a bank afterwards filters within it.
        click(R.id.clear_filters_button);
        assertEquals(View.INVISIBLE, upcoming.findViewById(R.id.upcoming_deals_checkmark_image).getVisibility());
        assertEquals(List.of("Promo"), selected(types));
        assertEquals(List.of(), selected(banks));
        row(banks, "Bank Merdeka").performClick();
        click(R.id.apply_filters_button);
        assertEquals(List.of("Sate Senayan"), names(1));
    }

    @Test
    public void categoryWithOnlyAnUpcomingPromoShowsUnavailableUntilUpcomingIsApplied() {
        // No title extra is given. This category's only merchant has just an upcoming promotion,
        // so the default list is empty and the unavailable view shows.
        open(new Intent().putStringArrayListExtra("categories", new ArrayList<>(List.of("entertainment"))));
        View unavailable = activity.findViewById(R.id.unavailable_promo_layout);
        await(() -> unavailable.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        ViewGroup types = section(R.id.types_of_deals_filter_container, 4);
        click(R.id.upcoming_deals_filter_layout);
        row(types, "Promo").performClick();
        click(R.id.apply_filters_button);
        // Applying upcoming finds that merchant and hides the unavailable view again.
        assertEquals(List.of("Layar Lebar Cinema"), names(1));
        assertEquals(View.GONE, unavailable.getVisibility());
    }

    @Test
    public void currentPromoOfABankKeepsItsFixedFilters() {
        // A bank list with isCurrentPromo fixes both the bank and current deals, so their filter
        // rows are hidden.
        open(new Intent().putStringArrayListExtra("banks", new ArrayList<>(List.of("bank-merdeka")))
                .putExtra("isCurrentPromo", true));
        assertEquals(List.of("Sate Senayan", "Sehat Spa"), names(9).subList(0, 2));
        assertEquals(9, list.getAdapter().getItemCount());
        section(R.id.locations_filter_container, 22);
        assertEquals(View.GONE, activity.findViewById(R.id.banks_filter_layout).getVisibility());
        View current = activity.findViewById(R.id.current_deals_filter_layout);
        assertEquals(View.GONE, current.getVisibility());
        click(R.id.clear_filters_button);
        // Clear leaves current deals checked rather than unticking it.
        assertEquals(View.VISIBLE, current.findViewById(R.id.current_deals_checkmark_image).getVisibility());
        click(R.id.apply_filters_button);
        // Applying after clear gives 4 rows against the 9 at opening, so clearing changes the
        // other filters while the fixed ones stay.
        awaitItems(list, 4);
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
