/*
 * Backs a list view with the list given to the constructor, kept by reference, so the caller's
 * later changes show once notifyDataSetChanged runs. Each BaseAdapter call is answered either from
 * that list or by a subclass hook: getCount and getItem read items, getItemId asks getViewId, and
 * getView asks createView.
 */
package com.raldanix.framework.framework.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over a live list: subclasses build each row in createView and may change items,
 * then call notifyDataSetChanged.
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items;
    protected LayoutInflater inflater;

    public GenericListAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

    public abstract long getViewId(ArrayList<T> items, int pos);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to size minus one throws from ArrayList.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getViewId(items, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }
}
