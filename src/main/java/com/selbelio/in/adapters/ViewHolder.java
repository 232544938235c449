package com.selbelio.in.adapters;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder kept as a row's tag: the row's views by their ids, so a recycled row skips the
 * lookups.
 */
public class ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();

    public void addView(View view) {
        views.put(view.getId(), view);
    }

    public View getView(int viewId) {
        return views.get(viewId);
    }
}
