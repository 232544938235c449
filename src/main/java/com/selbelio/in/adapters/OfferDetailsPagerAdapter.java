/*
 * Turns each entry of an offers list into a OffersPageFragment page of a ViewPager.
 */
package com.selbelio.in.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbelio.in.domain.Offers;
import com.selbelio.in.fragments.OffersPageFragment;

import java.util.ArrayList;

public class OfferDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Offers> offersList;

    public OfferDetailsPagerAdapter(FragmentManager fm, ArrayList<Offers> offersList) {
        super(fm);
        // The list is kept by reference, so getCount follows its current size.
        this.offersList = offersList;
    }

    @Override
    public int getCount() {
        return offersList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the offer at that position each time the pager requests the
        // page.
        return OffersPageFragment.newInstance(offersList.get(position));
    }
}
