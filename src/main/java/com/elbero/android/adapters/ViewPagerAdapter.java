/*
 * Supplies the four tab pages of a pager. It creates a new fragment for each position and resolves
 * each tab's title from a string resource through the context given at construction.
 */
package com.elbero.android.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elbero.android.R;
import com.elbero.android.ui.BankFragment;
import com.elbero.android.ui.HomeFragment;
import com.elbero.android.ui.LocationFragment;
import com.elbero.android.ui.MerchantFragment;

/**
 * MainActivity's tabs, in order Home, Merchant, Bank and Location, each with a title and an icon
 * for the tab strip.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * TITLES and ICONS share positions, and TITLES' length sets getCount, so both arrays and the
     * switch in getItem must stay in step.
     */
    private static final int[] TITLES = {R.string.tab_home, R.string.tab_merchant, R.string.tab_bank, R.string.tab_location};
    private static final int[] ICONS = {R.drawable.tab_home, R.drawable.tab_merchant, R.drawable.tab_bank, R.drawable.tab_location};

    private Context context;

    public ViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new HomeFragment();
            case 1: return new MerchantFragment();
            case 2: return new BankFragment();
            // Any position past 2 gets LocationFragment, so position 3 is Location.
            default: return new LocationFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }

    /**
     * Returns a drawable resource id, not a drawable; the caller has to resolve it.
     */
    public int getPageIcon(int position) {
        return ICONS[position];
    }
}
