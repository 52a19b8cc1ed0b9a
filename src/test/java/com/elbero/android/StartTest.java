/*
 * Follows a normal start. With a city stored beforehand, the splash hides once the cities load and
 * the drawer lists the cities with the stored one coloured. A popup dialog then shows; it can be
 * closed, and when shown again its install button starts a store link and closes it.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashThenCitiesThenPomonaPopup() {
        // The city is stored before the activity starts, so the drawer marks it as selected.
        ElberoEngine.setCity(RuntimeEnvironment.getApplication(), "bandung");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_screen);
        await(() -> splash.getVisibility() == View.GONE);

        LinearLayout menu = activity.findViewById(R.id.drawer_menu_layout);
        // City rows start at drawer child 2, in the order the server lists them.
        TextView first = menu.getChildAt(2).findViewById(R.id.city_name_textview);
        TextView second = menu.getChildAt(3).findViewById(R.id.city_name_textview);
        assertEquals("Jakarta", first.getText().toString());
        assertEquals("Bandung", second.getText().toString());
        assertEquals(Color.BLACK, first.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.navigation_drawer_city_selected), second.getCurrentTextColor());

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.close_layout).performClick();
        assertFalse(popup.isShowing());
        // The same dialog is shown again to test its second button.
        popup.show();
        popup.findViewById(R.id.pomona_install_button).performClick();
        assertEquals("market://details?id=id.tennova.pomona", started(activity).getDataString());
        assertFalse(popup.isShowing());
    }
}
