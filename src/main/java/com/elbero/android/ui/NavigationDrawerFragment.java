/*
 * Builds the drawer's city list and keeps its highlight in step with the current city held by
 * ElberoEngine. The host calls setup to attach a toggle to its DrawerLayout and Toolbar, and later
 * calls setCities once the list is loaded, which must come after onCreateView has found the
 * progress bar and container. Each row's tap writes the chosen city to ElberoEngine and sends
 * local broadcasts on the "id.elbero.android" action. The fragment's own receiver, registered from
 * attach to detach, hears city_changed and repaints every row it built.
 */
package com.elbero.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbero.android.R;
import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.objects.City;

import java.util.ArrayList;

/**
 * Drawer panel that lists cities, highlights the one ElberoEngine holds as current, and broadcasts
 * a change when another city is tapped.
 */
public class NavigationDrawerFragment extends Fragment {

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private LinearLayout locationContainerLayout;
    /**
     * Starts false and changes only in the toggle callbacks, so it reads false until setup has run
     * and the drawer has been opened.
     */
    private Boolean isDrawerOpen = false;
    private ProgressBar progressBar;
    private ArrayList<City> cities;
    /**
     * Rows built by setCities, in the same order as cities; the receiver repaints only the rows in
     * this list.
     */
    private ArrayList<View> cityViews;

    /**
     * The colour rules here mirror those in setCities, so a change to one must be made in both, or
     * a row looks different after a broadcast than when it was first built.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for the "id.elbero.android" action, which also carries
            // close_drawers messages, so the extra is checked and only city_changed repaints the
            // rows.
            if(intent.getStringExtra("id.elbero.android.message").equals("id.elbero.android.city_changed")) {
                for (View view : NavigationDrawerFragment.this.cityViews) {
                    TextView locationName = (TextView) view.findViewById(R.id.city_name_textview);
                    TextView locationID = (TextView) view.findViewById(R.id.city_name_id);
                    ImageView locationImage = (ImageView) view.findViewById(R.id.city_name_image);

                    // The current city id is matched against the id text that setCities wrote into
                    // the row, since the row keeps no City reference.
                    if (ElberoEngine.getCity(getActivity()).equals(locationID.getText().toString())) {
                        locationName.setTextColor(ContextCompat.getColor(NavigationDrawerFragment.this.getActivity(), R.color.navigation_drawer_city_selected));
                        locationName.setAlpha(1.0f);
                        locationImage.setImageResource(R.drawable.city_red);
                    } else {
                        locationName.setTextColor(Color.BLACK);
                        locationName.setAlpha(0.87f);
                        locationImage.setImageResource(R.drawable.city_grey);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View drawerFragmentLayout = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        this.progressBar = (ProgressBar) drawerFragmentLayout.findViewById(R.id.drawer_progressbar);
        this.locationContainerLayout = (LinearLayout) drawerFragmentLayout.findViewById(R.id.drawer_menu_layout);

        return drawerFragmentLayout;
    }

    @Override
    public void onAttach(Context context) {
        // Paired with the unregister in onDetach, so broadcasts are heard only while attached; the
        // filter matches the action alone, and the message extra picks the case.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("id.elbero.android"));
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    /**
     * The toggle is built on getActivity(), so the host must call this once the fragment is
     * attached.
     */
    public void setup(DrawerLayout drawerLayout, Toolbar toolbar){
        this.actionBarDrawerToggle = new ActionBarDrawerToggle(
                this.getActivity(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open_string,
                R.string.navigation_drawer_close_string){

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                NavigationDrawerFragment.this.isDrawerOpen = true;
                // Makes the host rebuild its options menu, which can then read getIsDrawerOpen to
                // choose its items.
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                NavigationDrawerFragment.this.isDrawerOpen = false;
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(this.actionBarDrawerToggle);

        // Posted rather than called directly so syncState runs after the current main-thread pass,
        // once the drawer's open or closed state is settled and the icon can match it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                NavigationDrawerFragment.this.actionBarDrawerToggle.syncState();
            }
        });
    }

    public Boolean getIsDrawerOpen(){
        return this.isDrawerOpen;
    }

    public void setCities(ArrayList<City> cities){
        // Needs onCreateView to have run first, or progressBar and the container are still null.
        this.progressBar.setVisibility(View.GONE);
        this.cities = cities;

        cityViews = new ArrayList<>();

        // Rows are inserted from child index 2, after the first two children already in the
        // layout; three cities land at indices 2, 3 and 4. addView throws
        // IndexOutOfBoundsException if the layout holds fewer than two children at that point.
        Integer counter = 2;
        for(final City city : this.cities){
            View view = View.inflate(this.getActivity(), R.layout.city_card_layout, null);

            TextView locationName = (TextView) view.findViewById(R.id.city_name_textview);
            TextView locationID = (TextView) view.findViewById(R.id.city_name_id);
            ImageView locationImage = (ImageView) view.findViewById(R.id.city_name_image);

            if(ElberoEngine.getCity(this.getActivity()).equals(city.getId())){
                locationName.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.navigation_drawer_city_selected));
                locationName.setAlpha(1.0f);
                locationImage.setImageResource(R.drawable.city_red);
            }
            else{
                locationName.setTextColor(Color.BLACK);
                locationName.setAlpha(0.87f);
                locationImage.setImageResource(R.drawable.city_grey);
            }

            locationName.setText(city.getName());
            // The id is kept as row text so the receiver can later match this row against the
            // current city.
            locationID.setText(city.getId());

            View cityLayout = view.findViewById(R.id.city_layout);
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(NavigationDrawerFragment.this.getActivity());

                    // Tapping the city that is already current skips both the save and the
                    // city_changed broadcast, so nothing refreshes needlessly.
                    if(!ElberoEngine.getCity(NavigationDrawerFragment.this.getActivity()).equals(city.getId())) {
                        ElberoEngine.setCity(NavigationDrawerFragment.this.getActivity(), city.getId());

                        Intent refreshAllIntent = new Intent("id.elbero.android");
                        refreshAllIntent.putExtra("id.elbero.android.message", "id.elbero.android.city_changed");
                        localBroadcastManager.sendBroadcast(refreshAllIntent);
                    }

                    // Sent on every tap, including one on the current city, so the drawer closes
                    // either way.
                    Intent closeDrawerIntent = new Intent("id.elbero.android");
                    closeDrawerIntent.putExtra("id.elbero.android.message", "id.elbero.android.close_drawers");
                    localBroadcastManager.sendBroadcast(closeDrawerIntent);
                }
            });

            this.cityViews.add(view);
            this.locationContainerLayout.addView(view, counter++);
        }

        this.locationContainerLayout.invalidate();
    }
}
