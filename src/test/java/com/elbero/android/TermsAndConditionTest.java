/*
 * One Robolectric test follows a merchant's detail screen to its terms screen. It opens
 * MerchantDetailActivity for one merchant with a chosen promotion and clicks the promotion row at
 * position 2. It then starts TermsAndConditionActivity from the intent that click produced and
 * checks the toolbar title and each row's text and bold or normal style.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.MerchantDetailActivity;
import com.elbero.android.ui.TermsAndConditionActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionTest extends AppTest {

    @Test
    public void showsThePromotionRowsUnderTheMerchantName() {
        // Fixing today keeps the "Valid until" row text the same on every run, since promotion end
        // dates are computed from the current date.
        api.setToday(LocalDate.of(2024, 7, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class)
                .putExtra("merchant_id", "kopi-kita").putExtra("show_promo", "102");
        MerchantDetailActivity detail = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        RecyclerView promotions = detail.findViewById(R.id.merchant_rv);
        awaitItems(promotions, 3);
        promotions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.merchant_promotion_container).performClick();

        TermsAndConditionActivity activity = Robolectric.buildActivity(TermsAndConditionActivity.class, started(detail)).setup().get();
        assertEquals("Kopi Kita", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.tnc_rv);
        awaitItems(list, 7);
        String[] rows = {"Terms and Conditions", "10% cashback", "Min. spend 100k", "Promo period",
                "Valid until 05 Agustus 2024", "Valid at", "Grand Indonesia"};
        int[] styles = {Typeface.BOLD, Typeface.NORMAL, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i], row.getText().toString());
            // A TextView with no typeface set counts as NORMAL; the heading rows 0, 3 and 5 must
            // be BOLD and the rest NORMAL.
            assertEquals(styles[i], row.getTypeface() == null ? Typeface.NORMAL : row.getTypeface().getStyle());
        }
    }
}
