/*
 * Gives a ViewPager one MyRideDetailsFragments page per ride detail, in list order.
 */
package com.selbelio.in.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbelio.in.domain.RideDetail;
import com.selbelio.in.fragments.MyRideDetailsFragments;

import java.util.ArrayList;

public class MyRideDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<RideDetail> rideDetailList;

    public MyRideDetailsPagerAdapter(FragmentManager fm, ArrayList<RideDetail> rideDetailList) {
        super(fm);
        // The list is kept by reference, so getCount follows its current size.
        this.rideDetailList = rideDetailList;
    }

    @Override
    public int getCount() {
        return rideDetailList.size();
    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the ride detail at that position each time the pager
        // requests the page.
        return MyRideDetailsFragments.newInstance(rideDetailList.get(position));
    }
}
