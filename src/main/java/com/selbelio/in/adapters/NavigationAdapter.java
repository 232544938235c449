/*
 * Fills drawer rows from NavigationItem objects through the GenericListAdapter hooks. Rows are
 * inflated once and reused when the list passes back a recycled view.
 */
package com.selbelio.in.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanix.framework.framework.Adapters.GenericListAdapter;
import com.selbelio.in.R;
import com.selbelio.in.domain.NavigationItem;

import java.util.ArrayList;

/**
 * Drawer rows: each item's icon, when it has one, and its title.
 */
public class NavigationAdapter extends GenericListAdapter<NavigationItem> {

    public NavigationAdapter(Context context, ArrayList<NavigationItem> items) {
        super(context, items);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but not attaching lets the row take the list's layout
            // params, and the list adds the row itself.
            convertView = inflater.inflate(R.layout.navigation_list_item, parent, false);
        }
        NavigationItem navigationItem = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.navigationIcon);
        // -1 is the default DrawerPageActivity gives for a missing icon resource, so that row
        // keeps the layout's image.
        if (navigationItem.getIcon() != -1) {
            icon.setImageResource(navigationItem.getIcon());
        }
        ((TextView) convertView.findViewById(R.id.navigationTitle)).setText(navigationItem.getTitle());
        return convertView;
    }

    @Override
    public long getViewId(ArrayList<NavigationItem> items, int pos) {
        // The position serves as the id, so row ids follow list order.
        return pos;
    }
}
