/*
 * Lists add-ons as rows, each with a name and a check box. Each check change is written straight
 * into that AddOns item's checked flag. getSelectedItems later walks all items and returns the
 * flagged ones, so the items themselves hold the selection, not the views.
 */
package com.selbelio.in.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.domain.AddOns;
import com.raldanix.framework.framework.Adapters.GenericListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleQuickServiceAddOnAdapter extends GenericListAdapter<AddOns> {

    private Activity root;
    private int layoutId;
    private ImageLoader imageLoader;

    public VehicleQuickServiceAddOnAdapter(Context context, Activity root, ArrayList<AddOns> items) {
        super(context, items);
        this.root = root;
        layoutId = R.layout.car_type_layout_item;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        VehicleQuickServiceAddOnHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quick_wash_addons_item_layout, null);

            holder = new VehicleQuickServiceAddOnHolder();

            holder.carQuickServiceAddOnTxt = (TextView) convertView.findViewById(R.id.carQuickServiceAddonTxt);
            holder.carQuickServiceAddOnCheckBox = (CheckBox) convertView.findViewById(R.id.quickWashAddonCheck);

            convertView.setTag(holder);
        } else {
            holder = (VehicleQuickServiceAddOnHolder) convertView.getTag();
        }

        holder.carQuickServiceAddOnTxt.setText(items.get(position).getName());

        // The listener is replaced before setChecked below. In the other order, a recycled box's
        // old listener would write this row's state into the row it last showed.
        holder.carQuickServiceAddOnCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                items.get(position).setChecked(b);
            }
        });

        // Restores the box from the item, so a recycled row shows this item's state; the new
        // listener just writes back the same value.
        holder.carQuickServiceAddOnCheckBox.setChecked(items.get(position).isChecked());

        return convertView;
    }

    @Override
    public long getViewId(ArrayList<AddOns> items, int pos) {
        return -1;
    }

    /**
     * Returns a new list in item order; it is empty when nothing is checked.
     */
    public ArrayList<AddOns> getSelectedItems() {

        ArrayList<AddOns> selectedAddOns = new ArrayList<AddOns>();

        for (AddOns addOns : items) {

            if(addOns.isChecked())
                selectedAddOns.add(addOns);
        }

        return selectedAddOns;
    }
}
