package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.FaqsActivity;

import java.time.Duration;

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
        assertEquals(View.GONE, content.getVisibility());

        card.findViewById(R.id.faq_header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, content.getLayoutParams().height);
        assertEquals("Yes, always.", ((TextView) content.findViewById(R.id.faq_content_textview)).getText().toString());

        card.findViewById(R.id.faq_header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, content.getVisibility());
    }
}
