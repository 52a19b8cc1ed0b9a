/*
 * Drives the merchant detail screen under Robolectric. open builds the activity from pairs of
 * string extras. row waits for the adapter, scrolls and lays out, so that a row's view holder
 * exists. The tests then read texts, click buttons and check the intents the activity starts. The
 * first test covers the description row, the promotion rows in order, the share chooser, the terms
 * screen extras, and the call and map buttons of the outlet rows. The second covers page mode and
 * the toast shown for an unknown id.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.MerchantDetailActivity;
import com.elbero.android.ui.TermsAndConditionActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest extends AppTest {
    private MerchantDetailActivity activity;
    private RecyclerView list;

    /**
     * Extras come in key, value pairs, so open("merchant_id", "x") puts one string extra. An odd
     * count would read past the end of the array and throw.
     */
    private void open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() drives the activity through create, start and resume, so its views exist when
        // the list is looked up. Each call to open replaces both fields, so later row lookups use
        // the newest screen.
        activity = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.merchant_rv);
    }

    private View row(int position) {
        // Waits for position + 1 items so that the wanted index exists. It then scrolls and lays
        // out, because a RecyclerView only has holders for rows it has bound; without that, the
        // holder lookup returns null.
        awaitItems(list, position + 1);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void merchantShowsPromotionsFirstTheChosenOneAndItsOutlets() {
        // The fixed day makes the valid-until line in the terms extras below predictable.
        api.setToday(LocalDate.of(2024, 2, 10)); // promotion 102 ends 6 days later
        open("merchant_id", "kopi-kita", "show_promo", "102");
        String description = "Kopi Kita is a favourite spot in Jakarta. Find it at 2 outlet(s).";
        assertEquals(description, text(row(1), R.id.merchant_detail_text));
        assertEquals("Kopi Kita", text(activity.getWindow().getDecorView(), R.id.merchant_title));
        String[] promotions = {"10% cashback", "Get 20% off", "Free pastry next week", "Coffee festival"};
        for (int i = 0; i < 4; i++) {
            // Promotion rows start at adapter position 2, so index i maps to row 2 + i, with the
            // promotion named by show_promo first.
            assertEquals(promotions[i], text(row(2 + i), R.id.merchant_promotion_description));
        }
        // The total count pins the whole row layout, so any extra or missing row fails here.
        assertEquals(9, list.getAdapter().getItemCount());

        view(R.id.share_button).performClick();
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the description row's text, a space, then the merchant URL, so the
        // two must stay in step.
        assertEquals(description + " https://www.elbero.example/merchant/kopi-kita", share.getStringExtra(Intent.EXTRA_TEXT));

        row(2).findViewById(R.id.merchant_promotion_container).performClick();
        Intent tnc = started(activity);
        assertEquals(TermsAndConditionActivity.class.getName(), tnc.getComponent().getClassName());
        assertEquals("Kopi Kita", tnc.getStringExtra("merchant_name"));
        assertEquals(List.of("Terms and Conditions", "10% cashback", "Min. spend 100k", "Promo period",
                "Valid until 16 Februari 2024", "Valid at", "Grand Indonesia"), tnc.getStringArrayListExtra("merchant_tnc"));
        // merchant_vt runs parallel to merchant_tnc, one code per string: 1 for the heading, 2 for
        // the section titles Promo period and Valid at, and 3 for each body line.
        assertEquals(List.of(1, 3, 3, 2, 3, 2, 3), tnc.getIntegerArrayListExtra("merchant_vt"));
        // The HTML extra keeps the raw description, while the list above splits it into one entry
        // per paragraph.
        assertEquals("<p>10% cashback</p><p>Min. spend 100k</p>", tnc.getStringExtra("merchant_tnc_html"));

        // Row 6 is an outlet with both a phone and coordinates. The dial intent carries the
        // number, spaces kept, as the tel URI's scheme-specific part.
        row(6).findViewById(R.id.call_button).performClick();
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+62 21 555 0100", dial.getData().getSchemeSpecificPart());
        row(6).findViewById(R.id.map_button).performClick();
        Intent map = started(activity);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Coordinates are written with six decimals in a geo URI.
        assertEquals("geo:-6.200000,106.800000", map.getDataString());
        // Row 7 lacks a phone, so only its call button is hidden and the map button stays.
        assertEquals(View.GONE, row(7).findViewById(R.id.call_button).getVisibility());
        assertEquals(View.VISIBLE, row(7).findViewById(R.id.map_button).getVisibility());

        open("merchant_id", "sate-senayan");
        // On this merchant, row 3 is an outlet with a phone but no coordinates, the mirror case of
        // row 7.
        assertEquals(View.GONE, row(3).findViewById(R.id.map_button).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.call_button).getVisibility());
    }

    @Test
    public void pageModeShowsThePageWithoutShareAndAnUnknownIdFails() {
        // isPageMode is passed as the string "true", since open only puts string extras.
        open("merchant_id", "how-it-works", "isPageMode", "true");
        assertEquals("Pick a city. Browse promos by category, bank or mall.", text(row(1), R.id.merchant_detail_text));
        assertEquals("How Elbero works", text(activity.getWindow().getDecorView(), R.id.merchant_title));
        // Only two rows: a page lists no promotions or outlets.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.share_button).getVisibility());

        open("merchant_id", "no-such-merchant");
        // The progress bar hiding marks the end of the failed load, and only then is the toast
        // read.
        await(() -> view(R.id.merchant_progressbar).getVisibility() == View.GONE);
        assertEquals("404 Not Found", ShadowToast.getTextOfLatestToast());
    }
}
