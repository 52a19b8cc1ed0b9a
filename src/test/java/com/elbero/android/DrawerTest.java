/*
 * Drives the main screen's navigation drawer with real draw passes, so its open and close slides
 * run to their end. One test picks a second city in the drawer. It checks that the home, merchant
 * and bank lists reload with that city's data, the drawer closes, and the picked city's name takes
 * the selected colour. The other test checks that back first closes an open drawer and only then
 * finishes the activity.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest extends AppTest {

    /**
     * Assumes the row is laid out; findViewHolderForAdapterPosition returns null otherwise.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Clicking a bank row starts a screen whose bank_id extra names the bank at that position.
     */
    private static String bankOf(MainActivity activity, RecyclerView banks, int position) {
        banks.findViewHolderForAdapterPosition(position).itemView.performClick();
        return started(activity).getStringExtra("bank_id");
    }

    // Windows draw their frames, so the drawer's slide runs and ends.
    @Before
    public void drawFrames() {
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawing() {
        // Resets the static flag so later test classes draw the default way again.
        ShadowView.setUseRealDrawTraversals(false);
    }

    private static void slide(DrawerLayout drawer, boolean open) {
        // Polls through await, which idles the main looper between checks, until the drawer's open
        // state matches.
        await(() -> drawer.isDrawerOpen(GravityCompat.START) == open);
    }

    @Test
    public void pickingACityReloadsTheTabsAndClosesTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_screen);
        await(() -> splash.getVisibility() == View.GONE);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView home = activity.findViewById(R.id.home_recycler_view);
        RecyclerView merchant = activity.findViewById(R.id.merchant_recycle_view);
        RecyclerView banks = activity.findViewById(R.id.bank_recycler_view);
        // Home and bank counts differ after the city switch (4 to 1 and 3 to 2), which is what the
        // later await waits on. The merchant count stays at 7.
        awaitItems(home, 4);
        awaitItems(merchant, 7);
        awaitItems(banks, 3);
        assertEquals("Kopi Kita", text(home, 0, R.id.home_card_title));
        assertEquals("bank-merdeka", bankOf(activity, banks, 1));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        slide(drawer, true);
        LinearLayout menu = activity.findViewById(R.id.drawer_menu_layout);
        // Drawer child 3 is the second city row. The click stores the city at once, since the next
        // line reads it back with no wait.
        menu.getChildAt(3).findViewById(R.id.city_layout).performClick();
        assertEquals("bandung", ElberoEngine.getCity(activity));
        // All three counts are awaited together so that no list is read before its reload has
        // landed.
        await(() -> home.getAdapter().getItemCount() == 1 && banks.getAdapter().getItemCount() == 2
                && merchant.getAdapter().getItemCount() == 7);
        // The drawer closes after the pick with no further call from the test.
        slide(drawer, false);
        // The lists are laid out again because the new items have no view holders until then.
        layout(home);
        layout(merchant);
        layout(banks);
        assertEquals("Surabi Enhaii", text(home, 0, R.id.home_card_title));
        assertEquals("1 Promo Food & Beverage", text(merchant, 1, R.id.merchant_card_title));
        assertEquals("bank-garuda", bankOf(activity, banks, 1));
        TextView jakarta = menu.getChildAt(2).findViewById(R.id.city_name_textview);
        TextView bandung = menu.getChildAt(3).findViewById(R.id.city_name_textview);
        assertEquals(activity.getColor(R.color.navigation_drawer_city_selected), bandung.getCurrentTextColor());
        // The city that was picked before goes back to black.
        assertEquals(Color.BLACK, jakarta.getCurrentTextColor());

        activity.findViewById(R.id.login_layout).performClick();
        // The login row only shows a toast.
        assertTrue(ShadowToast.showedToast("Login Clicked!"));
    }

    @Test
    public void backClosesAnOpenDrawerElseFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_screen);
        await(() -> splash.getVisibility() == View.GONE);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        slide(drawer, true);
        // The first back press only closes the drawer. The second, with nothing open, finishes the
        // activity.
        activity.onBackPressed();
        slide(drawer, false);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
