/*
 * Gives a ViewPager one OrderHistoryFragments page per past order, in list order.
 */
package com.selbelio.in.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbelio.in.domain.OrderDetails;
import com.selbelio.in.fragments.OrderHistoryFragments;

import java.util.ArrayList;

public class OrderHistoryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<OrderDetails> orderDetailsList;

    public OrderHistoryPagerAdapter(FragmentManager fm, ArrayList<OrderDetails> orderDetailsList) {
        super(fm);
        // The list is kept by reference, so getCount follows its current size.
        this.orderDetailsList = orderDetailsList;
    }

    @Override
    public int getCount() {
        return orderDetailsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the order details at that position each time the pager
        // requests the page.
        return  OrderHistoryFragments.newInstance(orderDetailsList.get(position));
    }
}
