package com.raldanix.framework.framework.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid adapter whose subclasses fill the given cell in createView instead of returning one.
 */
public abstract class GenericGridAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items;
    protected LayoutInflater inflater;

    public GenericGridAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract void createView(int position, View row, ViewGroup parent);

    public abstract long getViewId(ArrayList<T> items, int pos);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getViewId(items, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        createView(position, convertView, parent);
        return convertView;
    }
}
