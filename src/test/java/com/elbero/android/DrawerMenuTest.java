/*
 * Clicks the main screen's drawer rows in turn. Each info row must start its own screen, which is
 * then built from the captured intent and read once its content has loaded. The contact row is
 * checked separately: it starts a chooser that wraps a send intent addressed to the support email
 * resource.
 */
package com.elbero.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.ui.AboutActivity;
import com.elbero.android.ui.FaqsActivity;
import com.elbero.android.ui.MainActivity;
import com.elbero.android.ui.PressReleaseActivity;
import com.elbero.android.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest extends AppTest {
    /**
     * Set at the start of the test, before open() is used; open() clicks its rows in this
     * activity.
     */
    private MainActivity main;

    /** Clicks the drawer row, checks the screen it starts and returns that screen, started. */
    private Activity open(int row, Class<? extends Activity> screen) {
        // The row is clicked without opening the drawer first, since only the started intent is
        // checked.
        main.findViewById(row).performClick();
        Intent intent = started(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent lets its own loading run, so its content
        // can be read afterwards.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Waits for non-empty text because the content arrives after the screen starts. trim drops
        // surrounding whitespace before comparing.
        await(() -> view.getText().length() > 0);
        return view.getText().toString().trim();
    }

    private static String title(Activity activity, int list, int position, int id) {
        RecyclerView view = activity.findViewById(list);
        // The list needs position + 1 items before a holder can exist at position after layout.
        awaitItems(view, position + 1);
        return ((TextView) view.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void menuRowsOpenTheirScreensWithTheirContent() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = main.findViewById(R.id.splash_screen);
        // Rows are clicked only after the splash view is gone.
        await(() -> splash.getVisibility() == View.GONE);

        assertEquals("Elbero collects bank card promotions at shops and malls in your city.\n\nMade in Jakarta.",
                text(open(R.id.about_layout, AboutActivity.class), R.id.about_content));
        assertEquals("We keep your city choice on your phone only.\n\nWe do not sell your data.",
                text(open(R.id.privacy_policy_layout, PrivacyPolicyActivity.class), R.id.privacy_policy_content));
        Activity faqs = open(R.id.faq_layout, FaqsActivity.class);
        assertEquals("How do I change city?", title(faqs, R.id.faqs_recycler_view, 2, R.id.faq_title_textview));
        // Reads the answer view of row 1 without expanding it first.
        assertEquals("Yes, always.", title(faqs, R.id.faqs_recycler_view, 1, R.id.faq_content_textview));
        Activity press = open(R.id.press_release_layout, PressReleaseActivity.class);
        assertEquals("Elbero adds Bandung and Surabaya", title(press, R.id.press_recycler_view, 1, R.id.press_release_title));

        main.findViewById(R.id.contact_layout).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.support_email)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
