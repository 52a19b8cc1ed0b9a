/*
 * Hosts the main screen: a toolbar, a navigation drawer fragment and a view pager whose pages are
 * shown as tabs in a sliding tab strip. onCreate wires these views, then asks the REST client for
 * the city list in the background. On success the list goes to the drawer, the splash screen
 * slides away and a popup dialog opens; on failure a message is shown and the activity finishes.
 * Between onStart and onStop a local broadcast receiver closes the drawer on a close-drawers
 * message. Back presses and the drawer's menu rows act according to whether the splash screen is
 * gone and whether the drawer is open.
 */
package com.elbero.android.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.adapters.ViewPagerAdapter;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.City;
import com.elbero.android.ui.helper.SlidingTabLayout;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends AppCompatActivity {

    /** Views :
     * -- Splashcreen.
     * -- Drawer Layout.
     * -- Toolbar.
     * -- Toolbar Title.
     * -- ViewPager.
     * -- SlidingTabLayout. **/
    private View splashScreen;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;

    /** NavigationDrawerFragment. **/
    private NavigationDrawerFragment navigationDrawerFragment;

    /** View Pager Adapter. **/
    private ViewPagerAdapter viewPagerAdapter;

    /** Broadcast Receiver to listen to Close Drawers event.
     * Listen to Intent extra "id.elbero.android.message" with value "id.elbero.android.close_drawers",
     * when Intent received, close the navigation drawer. **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Throws if a broadcast on "id.elbero.android" arrives without the message extra.
            if (intent.getStringExtra("id.elbero.android.message").equals("id.elbero.android.close_drawers")) {
                // The receiver is registered only between onStart and onStop, which run after
                // onCreate has set drawerLayout, so the field is filled here.
                drawerLayout.closeDrawers();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /** ToolBar. **/
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The built-in title is cleared so that only the custom toolbar_title view shows the app
        // name.
        toolbar.setTitle("");
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set on the line above, so the home button shown
        // here belongs to the toolbar handed to the drawer setup below.
        actionBar.setDisplayHomeAsUpEnabled(true);

        /** Init Navigation Drawer Fragment. **/
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        /** Set Up Navigation Drawer. **/
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The fragment is looked up from the layout inflated by setContentView, so this lookup and
        // setup must follow that call.
        navigationDrawerFragment.setup(drawerLayout, toolbar);

        // Reaches into the drawer fragment's own view hierarchy, so this needs the fragment's view
        // to exist at this point.
        LinearLayout loginLayout = (LinearLayout) navigationDrawerFragment.getView().findViewById(R.id.login_layout);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click only shows a toast and closes the drawer; no login step runs here.
                Toast.makeText(MainActivity.this, "Login Clicked!", Toast.LENGTH_SHORT).show();
                drawerLayout.closeDrawers();
            }
        });

        /** View Pager Adapter. **/
        viewPagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager());

        /** Set Up View Pager. **/
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The pager gets its adapter before the tab strip below is attached to it.
        viewPager.setAdapter(viewPagerAdapter);

        /** Set Up SlidingTabLayout. **/
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs_layout);
        /** Set custom tab item. **/
        slidingTabLayout.setCustomTabView(R.layout.tab_item_layout, R.id.tab_title, R.id.tab_image);
        /** Distribute tabs evenly and set indicator color. **/
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab position gets the same indicator colour, whatever the position.
                return ContextCompat.getColor(MainActivity.this, R.color.colorPrimary500);
            }
        });
        /** Apply the ViewPager. **/
        slidingTabLayout.setViewPager(viewPager);

        /** Show splash screen while city data is loaded. **/
        splashScreen = findViewById(R.id.splash_screen);
        // Asynchronous. A reply that comes once the activity is finishing or destroyed is dropped;
        // a recreated activity asks again.
        REST_Controller.CLIENT.V1.getCities(new Callback<ArrayList<City>>() {
            @Override
            public void success(ArrayList<City> cities, Response response) {
                if (isFinishing() || isDestroyed()) return;
                /** Update City data on navigation drawer. **/
                navigationDrawerFragment.setCities(cities);

                /** Setup close animation to hide the splashscreen and show MainActivity. **/
                Animation slideUp = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up);
                // The splash view stays visible while it slides and is hidden only when the
                // animation ends.
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the view is GONE, onBackPressed switches from default back handling
                        // to drawer-aware handling.
                        splashScreen.setVisibility(View.GONE);
                        // Checked again because the activity may have started finishing during the
                        // animation, and showing a dialog for a finishing activity can fail.
                        if (!isFinishing() && !isDestroyed()) showPomonaPopup();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                splashScreen.startAnimation(slideUp);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(MainActivity.this,
                        getString(R.string.city_error_message), Toast.LENGTH_SHORT).show();
                // Without cities the screen has nothing to show, so the activity closes; the toast
                // is already queued and stays visible after finish.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        /** Register Broadcast Receiver. **/
        LocalBroadcastManager.getInstance(this).
                registerReceiver(broadcastReceiver, new IntentFilter("id.elbero.android"));
        // Paired with onStop, so close-drawers messages sent while the activity is stopped are not
        // received.
        super.onStart();
    }

    @Override
    protected void onStop() {
        /** Unregister Broadcast Receiver. **/
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(broadcastReceiver);
        // Unregisters the same receiver instance that onStart registered.
        super.onStop();
    }

    /** Once the splash screen is hidden, Back closes an open drawer or finishes the activity.
     * While the splash screen is showing, the default behaviour applies. **/
    @Override
    public void onBackPressed() {
        // While the splash screen is visible, the default behaviour applies. Example: with the
        // drawer open, the first Back closes it and the second finishes the activity.
        if (splashScreen.getVisibility() == View.GONE)   {
            if (navigationDrawerFragment.getIsDrawerOpen()) {
                drawerLayout.closeDrawers();
            }
            else {
                finish();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Chooses an action by the clicked view's id; an id that matches no case falls to default and
     * does nothing.
     */
    public void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.about_layout:
                /** Open About Activity. **/
                Intent aboutActivityIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutActivityIntent);
                break;
            case R.id.contact_layout:
                /** Open App Support, using Mail Client. **/
                Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
                sendEmailIntent.setData(Uri.parse("mailto:?to=" + getString(R.string.support_email)));
                sendEmailIntent.setType("message/rfc822");
                // The recipient is passed as a one-element address array, and the message/rfc822
                // type limits the chooser to apps that handle that type.
                sendEmailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{getString(R.string.support_email)});
                // If no activity handles the chooser intent, the exception is caught and an error
                // toast is shown instead.
                try {
                    startActivity(Intent.createChooser(sendEmailIntent,
                            getString(R.string.send_email)));
                }
                catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, getString(R.string.no_email_client_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.faq_layout:
                /** Open Faqs Activity. **/
                Intent faqsActivityIntent = new Intent(this, FaqsActivity.class);
                startActivity(faqsActivityIntent);
                break;
            case R.id.privacy_policy_layout:
                /** Open Privacy Policy Activity. **/
                Intent privacyActivityIntent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(privacyActivityIntent);
                break;
            case R.id.press_release_layout:
                /** Open Press Release Activity. **/
                Intent pressReleaseActivityIntent = new Intent(this, PressReleaseActivity.class);
                startActivity(pressReleaseActivityIntent);
                break;
            default:
                break;
        }

    }

    /** Show Pomona popup dialog after the splash screen is hidden. **/
    private void showPomonaPopup() {

        // A new dialog is built on every call; it is final so the click listeners below can
        // dismiss it.
        final Dialog pomonaPopup = new Dialog(this);
        pomonaPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pomonaPopup.setContentView(R.layout.pomona_popup);
        // A transparent window background lets only the popup layout's own drawing show, without
        // the default dialog frame.
        pomonaPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pomonaPopup.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pomonaPopup.dismiss();
            }
        });
        pomonaPopup.findViewById(R.id.pomona_install_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

                try {
                    // The store app's market: scheme is tried first; if no app handles it,
                    // startActivity throws and the same intent is retried with the web page
                    // address.
                    intent.setData(Uri.parse("market://details?id=id.tennova.pomona"));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=id.tennova.pomona"));
                    startActivity(intent);
                }
                finally {
                    /** Dismiss Dialog. **/
                    pomonaPopup.dismiss();
                }
            }
        });
        // The dialog appears on top of the main screen only after all of its views and listeners
        // have been set up.
        pomonaPopup.show();

    }



}
