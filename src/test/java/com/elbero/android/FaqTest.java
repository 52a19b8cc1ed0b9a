/*
 * Checks expanding and collapsing an FAQ answer. A header tap grows the answer view from height 0
 * to its full height and leaves it VISIBLE with WRAP_CONTENT; a second tap hides it as GONE. A
 * layout listener records each height the answer takes, so the test can see an in-between frame of
 * the animation.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.FaqsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqTest extends AppTest {

    @Test
    public void aTapExpandsTheWholeAnswerAndASecondTapCollapsesIt() {
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.faqs_recycler_view);
        awaitItems(list, 3);
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        View content = card.findViewById(R.id.faq_content_layout);
        assertEquals("Is it free?", ((TextView) card.findViewById(R.id.faq_title_textview)).getText().toString());
        // Answers start hidden.
        assertEquals(View.GONE, content.getVisibility());

        List<Integer> heights = new ArrayList<>();
        // Records the answer's height at each layout pass while the animation runs.
        content.addOnLayoutChangeListener((v, left, top, right, bottom, l, t, r, b) -> heights.add(bottom - top));
        card.findViewById(R.id.faq_header_layout).performClick();
        // Advances the main looper by 400 ms, so the animation's frames and its end callback run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // the answer grows into view over the animation, up to its own height
        assertTrue(heights.stream().anyMatch(h -> h > 0 && h < content.getHeight()));
        assertEquals(View.VISIBLE, content.getVisibility());
        // WRAP_CONTENT after the animation lets the answer take its content's height from here on.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, content.getLayoutParams().height);
        assertEquals("Yes, always.", ((TextView) content.findViewById(R.id.faq_content_textview)).getText().toString());

        card.findViewById(R.id.faq_header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The same tap on the header collapses the answer, which ends as GONE.
        assertEquals(View.GONE, content.getVisibility());
    }
}
