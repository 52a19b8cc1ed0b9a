/*
 * Opens the categories screen for a mall or for a bank through intent extras and waits for its
 * list to load. It then checks the row titles and the MerchantListActivity intent that each
 * clicked row starts. Row 0 is the current-promotions entry and the other rows carry a category
 * id. Every click passes the owning mall or bank id as a one-item list.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.CategoriesActivity;
import com.elbero.android.ui.MerchantListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTest {

    /**
     * Builds and sets up the activity with the given extras, waits until the adapter reaches count
     * items and lays the list out so view holders exist. The equality check then fails if more
     * items arrived than expected.
     */
    private static RecyclerView open(Intent intent, int count) {
        Activity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.categories_recycler_view);
        awaitItems(list, count);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Clicks the card view inside the row rather than the row itself. started() takes the next
     * started intent, so each call sees only the intent from its own click.
     */
    private static Intent click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_card_view).performClick();
        Intent intent = started((Activity) list.getContext());
        assertEquals(MerchantListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String title(RecyclerView list, int position) {
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_card_title);
        return text.getText().toString();
    }

    @Test
    public void mallCategoriesWithCurrentPromotionsOpenTheMallsMerchants() {
        // Mall extras: three rows are expected, the current-promo row plus two categories.
        RecyclerView list = open(new Intent().putExtra("mall_id", "grand-indonesia").putExtra("mall_name", "Grand Indonesia"), 3);
        Activity activity = (Activity) list.getContext();
        assertEquals("Grand Indonesia", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Current Promo", title(list, 0));
        assertEquals("2 Promo Food & Beverage", title(list, 1));
        assertEquals("1 Promo Travel", title(list, 2));

        Intent travel = click(list, 2);
        assertEquals(Arrays.asList("grand-indonesia"), travel.getStringArrayListExtra("malls"));
        assertEquals(Arrays.asList("travel"), travel.getStringArrayListExtra("categories"));
        // A mall screen sets only the malls filter, so the banks list stays absent.
        assertNull(travel.getStringArrayListExtra("banks"));
        Intent current = click(list, 0);
        assertEquals(Arrays.asList("grand-indonesia"), current.getStringArrayListExtra("malls"));
        // The current-promo row sets this flag instead of passing a category.
        assertTrue(current.getBooleanExtra("isCurrentPromo", false));
    }

    @Test
    public void bankCategoriesOpenTheBanksMerchants() {
        // Bank extras: six rows are expected, and row 3 is checked as one category among them.
        RecyclerView list = open(new Intent().putExtra("bank_id", "bank-nusantara").putExtra("bank_name", "Bank Nusantara"), 6);
        assertEquals("3 Promo Electronics", title(list, 3));

        Intent electronics = click(list, 3);
        assertEquals(Arrays.asList("bank-nusantara"), electronics.getStringArrayListExtra("banks"));
        assertEquals(Arrays.asList("electronics"), electronics.getStringArrayListExtra("categories"));
        // A category row leaves isCurrentPromo unset, so the default false is read back.
        assertFalse(electronics.getBooleanExtra("isCurrentPromo", false));
        Intent current = click(list, 0);
        assertEquals(Arrays.asList("bank-nusantara"), current.getStringArrayListExtra("banks"));
        assertTrue(current.getBooleanExtra("isCurrentPromo", false));
    }
}
