/*
 * Tests the home tab: the banner list it loads and the screens its cards open, a pull-to-refresh
 * after changing city, and the unavailable layout when loading fails. Two further tests check
 * HomeRecyclerViewAdapter without an activity. The helpers find the home fragment's view once the
 * splash is gone, read every title by binding fresh view holders, and click cards only after
 * scrolling them into the laid-out area.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbero.android.adapters.HomeRecyclerViewAdapter;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.objects.Banner;
import com.elbero.android.ui.CompilationActivity;
import com.elbero.android.ui.HomeFragment;
import com.elbero.android.ui.MainActivity;
import com.elbero.android.ui.MerchantDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest extends AppTest {

    // Windows draw their frames, so the refresh spinner's animation ends and calls the listener.
    @Before
    public void drawFrames() {
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawing() {
        // Resets the static flag so later test classes draw the default way again.
        ShadowView.setUseRealDrawTraversals(false);
    }

    /**
     * Fragments are looked up only after the splash is gone. The assertion fires if no
     * HomeFragment is attached.
     */
    private static View homeView(MainActivity activity) {
        View splash = activity.findViewById(R.id.splash_screen);
        await(() -> splash.getVisibility() == View.GONE);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Binds each position into a new holder rather than the attached one, so rows outside the
        // laid-out area are read too. Every holder is created with view type 0, so each row is
        // read through the card layout that has home_card_title.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.home_card_title)).getText().toString());
        }
        return titles;
    }

    private static Intent click(MainActivity activity, RecyclerView list, int position) {
        // Scrolls and lays out first, because a holder exists only for rows placed inside the
        // 1080x1920 area.
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_card_view).performClick();
        return started(activity);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 500, y, 0));
    }

    @Test
    public void featuredThenHotBannersOpenTheirScreensAndSwipeReloads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeView(activity).findViewById(R.id.home_recycler_view);
        awaitItems(list, 4);
        // All four titles, in adapter order.
        assertEquals(List.of("Kopi Kita", "How Elbero works", "Weekend deals", "Gadget Hub"), titles(list));

        Intent promo = click(activity, list, 0);
        assertEquals(MerchantDetailActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("kopi-kita", promo.getStringExtra("merchant_id"));
        // A promotion banner opens merchant detail and passes its promo id as the show_promo
        // string.
        assertEquals("101", promo.getStringExtra("show_promo"));
        Intent page = click(activity, list, 1);
        assertEquals(MerchantDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("how-it-works", page.getStringExtra("merchant_id"));
        // A page banner also opens merchant detail, with isPageMode as the string "true" rather
        // than a boolean.
        assertEquals("true", page.getStringExtra("isPageMode"));
        Intent compilation = click(activity, list, 2);
        assertEquals(CompilationActivity.class.getName(), compilation.getComponent().getClassName());
        assertEquals("weekend-deals", compilation.getStringExtra("compilation_id"));
        assertEquals("Weekend deals", compilation.getStringExtra("compilation_title"));

        // Stores the other city before the swipe, so the reload requests that city's banners.
        ElberoEngine.setCity(activity, "bandung");
        list.scrollToPosition(0);
        layout(list);
        View swipe = homeView(activity).findViewById(R.id.home_swipe_refresh_layout);
        // Drag at x 500: the move to y 200 starts the drag and the move to 900 pulls 800 px below
        // the touch-down point. The list was scrolled to the top just before.
        touch(swipe, MotionEvent.ACTION_DOWN, 100);
        touch(swipe, MotionEvent.ACTION_MOVE, 200);
        touch(swipe, MotionEvent.ACTION_MOVE, 900);
        touch(swipe, MotionEvent.ACTION_UP, 900);
        // One banner is expected for the second city.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Surabi Enhaii"), titles(list));
    }

    @Test
    public void failedLoadShowsTheUnavailableLayout() {
        // An unknown city is stored before the activity is built, so the very first load uses it
        // and the unavailable layout must appear.
        ElberoEngine.setCity(RuntimeEnvironment.getApplication(), "atlantis");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View unavailable = homeView(activity).findViewById(R.id.unavailable_promo_layout);
        await(() -> unavailable.getVisibility() == View.VISIBLE);
    }

    private static ArrayList<Banner> banners(String json) {
        // Single quotes become double quotes, so the JSON can be written inline in Java strings.
        return new Gson().fromJson(json.replace('\'', '"'), new TypeToken<ArrayList<Banner>>() {}.getType());
    }

    @Test
    public void mergeKeepsFeaturedFirstAndDropsRepeats() {
        // A themed context, so the inflated card layouts can resolve theme attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The adapter gets a progress bar and a view that are not attached to any screen.
        HomeRecyclerViewAdapter adapter = new HomeRecyclerViewAdapter(context, new ProgressBar(context), new View(context));
        String img = ",'type':'page','image':{'medium':'http://127.0.0.1:1/x.png'}}";
        ArrayList<Banner> featured = banners("[{'id':'a','title':'A'" + img + ",{'id':'b','title':'B'" + img
                + ",{'id':'a','title':'A again'" + img + "]");
        // Hot repeats id a, which featured already has.
        ArrayList<Banner> hot = banners("[{'id':'c','title':'C'" + img + ",{'id':'a','title':'A hot'" + img + "]");
        // The first call fills the list with hot banners alone; the second replaces it. Featured A
        // and B then come first, followed by hot C. The repeated id a is kept once, with its first
        // title "A".
        adapter.updateItems(hot, hot);
        adapter.updateItems(featured, hot);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        assertEquals(List.of("A", "B", "C"), titles(list));
        // The one-argument form appends. D is new, while "B more" repeats id b, so it is dropped
        // and B keeps its first title.
        adapter.updateItems(banners("[{'id':'d','title':'D'" + img + ",{'id':'b','title':'B more'" + img + "]"));
        assertEquals(List.of("A", "B", "C", "D"), titles(list));
    }

    @Test
    public void aRecycledCardLoadsTheLogoOfItsOwnBank() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        HomeRecyclerViewAdapter adapter = new HomeRecyclerViewAdapter(context, new ProgressBar(context), new View(context));
        // Image URLs point at the running API server so the logo requests can finish.
        String img = "{'medium':'http://127.0.0.1:" + api.getPort() + "/img/";
        // The two banners carry different bank logos, so rebinding the holder must change the
        // drawable.
        adapter.updateItems(banners("[{'id':'a','type':'promotion','promo_id':1,'title':'A','image':" + img + "a.png'},"
                + "'bank':{'id':'x','logo':" + img + "x.png'}}},"
                + "{'id':'b','type':'page','title':'B','image':" + img + "b.png'},'bank':{'id':'y','logo':" + img + "y.png'}}}]"));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // One holder is bound twice, as when a row is recycled for another position.
        HomeRecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(list, 0);
        ImageView bank = holder.itemView.findViewById(R.id.home_card_bank_image);
        adapter.bindViewHolder(holder, 0);
        // The drawable right after binding is the loading state; await waits until the loaded logo
        // replaces it.
        Drawable loading = bank.getDrawable();
        await(() -> bank.getDrawable() != loading);
        Drawable first = bank.getDrawable();
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, bank.getVisibility());
        // Rebinding to banner b must not leave banner a's logo on the view.
        assertNotSame(first, bank.getDrawable());
    }
}
