/*
 * Opens a compilation screen from its id and title extras and checks the five rows built from the
 * reply: a plain text header, a banner card repeating the title, then three merchant cards.
 * Clicking a card's container starts nothing for the banner. For a merchant card it opens
 * MerchantDetailActivity with the merchant id and the promotion id to show.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.CompilationActivity;
import com.elbero.android.ui.MerchantDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompilationTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeaderBannerAndContentsThatOpenTheirMerchant() {
        // The same title is expected in the toolbar and on the first card. The id is only passed
        // through.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompilationActivity.class)
                .putExtra("compilation_id", "weekend-deals").putExtra("compilation_title", "Weekend deals");
        CompilationActivity activity = Robolectric.buildActivity(CompilationActivity.class, intent).setup().get();
        assertEquals("Weekend deals", text(activity.findViewById(R.id.app_bar), R.id.toolbar_title));
        RecyclerView list = activity.findViewById(R.id.compilation_recycler_view);
        awaitItems(list, 5);
        assertEquals(5, list.getAdapter().getItemCount());
        // Holders are read once, after awaitItems has laid out the list. A null holder here would
        // mean a row fell outside the laid-out area.
        View[] rows = new View[5];
        for (int i = 0; i < 5; i++) {
            rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        }
        // Row 0 is a bare TextView, cast directly, and holds a string resource rather than text
        // from the reply.
        assertEquals(activity.getString(R.string.compilation_header_text), ((TextView) rows[0]).getText().toString());
        String[][] cards = {{"Weekend deals", "Three picks for the weekend"}, {"Kopi Kita", "10% cashback"},
                {"Batik Lestari", "Batik for less"}, {"Sehat Spa", ""}};
        for (int i = 0; i < 4; i++) {
            assertEquals(cards[i][0], text(rows[i + 1], R.id.compilation_card_title));
            assertEquals(cards[i][1], text(rows[i + 1], R.id.compilation_card_subtitle));
        }

        rows[1].findViewById(R.id.compilation_container).performClick();
        // The banner row's click must start no activity, so started() returns null.
        assertNull(started(activity));
        String[][] opens = {{"kopi-kita", "102"}, {"batik-lestari", "106"}, {"sehat-spa", "108"}};
        for (int i = 0; i < 3; i++) {
            rows[i + 2].findViewById(R.id.compilation_container).performClick();
            Intent detail = started(activity);
            assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(opens[i][0], detail.getStringExtra("merchant_id"));
            // show_promo is read as a string extra, not an int.
            assertEquals(opens[i][1], detail.getStringExtra("show_promo"));
        }
    }
}
