/*
 * Gives a ViewPager one CategorySliderFragment page per image resource id in the list it was
 * given.
 */
package com.selbelio.in.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbelio.in.fragments.CategorySliderFragment;

import java.util.ArrayList;

public class CategoryImageSliderAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Integer> imageIconId;

    public CategoryImageSliderAdapter(FragmentManager fm, ArrayList<Integer> imageIconId) {
        super(fm);
        // The list is stored by reference, so its size at the time of each getCount call sets the
        // page count.
        this.imageIconId = imageIconId;
    }

    @Override
    public int getCount() {
        return imageIconId.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment from the id at that position whenever the pager asks for that
        // page.
        return CategorySliderFragment.newInstance(imageIconId.get(position));
    }
}
