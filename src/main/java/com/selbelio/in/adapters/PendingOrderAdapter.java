/*
 * Gives a ViewPager one PendingOrderFragment page per pending order, in list order.
 */
package com.selbelio.in.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbelio.in.domain.PendingOrders;
import com.selbelio.in.fragments.PendingOrderFragment;

import java.util.ArrayList;

public class PendingOrderAdapter extends FragmentStatePagerAdapter {

    private ArrayList<PendingOrders> pendingOrdersList;

    public PendingOrderAdapter(FragmentManager fm, ArrayList<PendingOrders> pendingOrdersList) {
        super(fm);
        // The list is kept by reference, so getCount follows its current size.
        this.pendingOrdersList = pendingOrdersList;
    }

    @Override
    public int getCount() {
        return pendingOrdersList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the pending order at that position each time the pager
        // requests the page.
        return PendingOrderFragment.newInstance(pendingOrdersList.get(position));
    }
}
