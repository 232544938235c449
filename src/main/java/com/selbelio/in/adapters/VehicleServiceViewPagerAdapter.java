/*
 * Pages between two VehicleServiceFragment instances, one per wash type, each given a copy of the
 * caller's bundle with its type id added. The pager calls setPrimaryItem when a page becomes
 * current; the adapter then records that fragment and updates the static type id, so readers see
 * the visible page rather than one created ahead.
 */
package com.selbelio.in.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selbelio.in.fragments.VehicleServiceFragment;

/**
 * This class represents view pager adapter for showing vehicle services
 *
 */
public class VehicleServiceViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Base arguments, copied for each page and left unchanged.
     */
    private final Bundle fragmentBundle;
    private int numOfTabs;
    private Fragment currentFragment;
    /**
     * This static field holds the type id of the page being shown ("1" quick wash, "2" daily wash);
     * it is set when the pager makes a page current, not when it creates neighbouring pages ahead.
     */
    public static String vehicleServiceTypeId = "1";


    public VehicleServiceViewPagerAdapter(FragmentManager supportFragmentManager, int numOfTabs, Bundle bundle) {
        super(supportFragmentManager);
        this.numOfTabs = numOfTabs;
        this.fragmentBundle = bundle;
    }


    @Override
    public Fragment getItem(int position) {
        Bundle bundle = null;
        switch (position) {
            case 0:
                // Copying keeps the added type id out of the shared bundle and the other page's
                // arguments.
                bundle = new Bundle(fragmentBundle);
                bundle.putString("PARAM_VEHICLE_SERVICE_TYPE_ID", "1");
                return VehicleServiceFragment.newInstance(bundle);
            case 1:
                bundle = new Bundle(fragmentBundle);
                bundle.putString("PARAM_VEHICLE_SERVICE_TYPE_ID", "2");
                return VehicleServiceFragment.newInstance(bundle);
        }
        return VehicleServiceFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases in getItem and getPageTitle.
        return 2;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Compares by reference, so the field is replaced only when a different fragment becomes
        // current.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        // Position 0 gives "1" and position 1 gives "2", the same mapping getItem uses.
        vehicleServiceTypeId = String.valueOf(position + 1);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position beyond the two gets an empty title.
        String title = "";
        switch (position){
            case 0:{
                title = "QUICK WASH";
                break;
            }
            case 1:{
                title = "DAILY WASH";
                break;
            }
        }
        return title;
    }
}
