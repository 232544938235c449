/*
 * Shows one drawable per slider page. newInstance puts the resource id into the fragment's
 * arguments, and onCreateView reads it back into the inflated ImageView.
 */
package com.selbelio.in.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbelio.in.R;

/**
 * One banner page of the category screen's slider.
 */
public class CategorySliderFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreateView. Both must use the same string.
     */
    private static final String IMAGE_ID = "IMAGE_ID";

    public static CategorySliderFragment newInstance(int imageId) {
        CategorySliderFragment categorySliderFragment = new CategorySliderFragment();
        Bundle args = new Bundle();
        // Stored in the arguments rather than a field, because Android keeps a fragment's
        // arguments when it recreates the fragment.
        args.putInt(IMAGE_ID, imageId);
        categorySliderFragment.setArguments(args);
        return categorySliderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_category_slider, container, false);
        ((ImageView) view.findViewById(R.id.categorySliderImage)).setImageResource(getArguments().getInt(IMAGE_ID));
        return view;
    }
}
