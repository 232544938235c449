/*
 * Gives a ViewPager one MyPackageFragment page per package detail, in list order.
 */
package com.selbelio.in.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbelio.in.domain.PackageDetail;
import com.selbelio.in.fragments.MyPackageFragment;

import java.util.ArrayList;

public class MyPackageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<PackageDetail> packageDetailList;

    public MyPackageAdapter(FragmentManager fm, ArrayList<PackageDetail> packageDetailList) {
        super(fm);

        // The list is kept by reference, so getCount follows its current size.
        this.packageDetailList = packageDetailList;
    }

    @Override
    public int getCount() {
        return packageDetailList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the package detail at that position each time the pager
        // requests the page.
        return  MyPackageFragment.newInstance(packageDetailList.get(position));
    }
}
