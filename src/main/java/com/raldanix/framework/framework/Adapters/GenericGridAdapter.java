package com.raldanix.framework.framework.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base of the grid adapters, whose subclasses fill the given cell in createView instead of
 * returning one.
 */
public abstract class GenericGridAdapter<T> {
    protected ArrayList<T> items;
    protected LayoutInflater inflater;

    public GenericGridAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract void createView(int position, View row, ViewGroup parent);

    public abstract long getViewId(ArrayList<T> items, int pos);
}
