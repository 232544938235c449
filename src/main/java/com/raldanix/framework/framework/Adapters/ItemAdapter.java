/*
 * Grid adapter over Item lists that inflates a given layout for new rows and keeps a Holder on
 * each row's tag for reuse.
 */
package com.raldanix.framework.framework.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ItemAdapter extends GenericGridAdapter<Item>{
    private int layoutId;
    public ItemAdapter(Context context, ArrayList<Item> objectList, int resourceLayout) {
        super(context, objectList);
        this.layoutId = resourceLayout;
    }

    @Override
    public void createView(int position, View row, ViewGroup parent) {
        final Holder holder;
        // No row to recycle: inflate layoutId and tag it with a new Holder.
        if (row == null) {
            row = inflater.inflate(layoutId, null);
            holder = new Holder();
            row.setTag(holder);

        } else {
            holder = (Holder) row.getTag();
        }
    }

    @Override
    public long getViewId(ArrayList<Item> itemlists, int pos) {
        // Same id, -1, for every position.
        return -1;
    }
}
