/*
 * Shows vehicle services as expandable groups, each listing its packages as children, and tracks
 * the one package the user picks by radio button. Children are found in childDataList under the
 * group's id turned into a string, so getChildrenCount, getChild and getChildView all rely on that
 * key matching. Row views are recycled: a holder kept in the view's tag stores the child views by
 * resource id, and each bind resets what a recycled row may still carry. Clicking a group's
 * selected icon opens a centred popup with the service's name and description; clicking a package
 * radio stores the pick, which getSelectedService and getSelectedPackage then return.
 */
package com.selbelio.in.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.domain.VehicleServicePackages;
import com.selbelio.in.domain.VehicleServices;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents expandable list adapter for displaying different vehicle services
 * available for service
 *
 */
public class VehicleServiceExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Context used to inflate rows and popups and to read resources.
     */
    private Context mContext;
    /**
     * Hosting activity; the popup is built on it and the screen size is read from its window
     * manager.
     */
    private Activity root;
    /**
     * Groups in display order; a group position is an index into this list.
     */
    private ArrayList<VehicleServices> headerDataList;
    /**
     * Packages per service, keyed by the service id as a string, for example id 7 under key "7".
     */
    private HashMap<String, ArrayList<VehicleServicePackages>> childDataList;
    private ImageLoader imageLoader;

    /**
     * Group and child position of the checked radio. It is built from -1 and -1, which no list
     * position can equal, so no radio is checked until the first click.
     */
    private RadioIndex radioIndex;
    /**
     * Null until a package radio is clicked.
     */
    private VehicleServices selectedService;
    private VehicleServicePackages selectedPackage;


    public VehicleServiceExpandableAdapter(Context mContext, Activity root, ArrayList<VehicleServices> headerDataList,HashMap<String, ArrayList<VehicleServicePackages>> childDataList) {
        this.mContext = mContext;
        this.root = root;
        this.headerDataList = headerDataList;
        this.childDataList = childDataList;
        this.imageLoader = ImageLoader.getInstance();
        radioIndex = new RadioIndex(-1,-1);
    }

    @Override
    public int getGroupCount() {
        return headerDataList.size();
    }

    @Override
    public VehicleServices getGroup(int groupPosition) {
        return headerDataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are inflated only when there is no recycled row; the holder in the tag lets later
        // binds skip the findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vehicle_service_item_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.addView(convertView.findViewById(R.id.vehicleServiceNameTxt));
            viewHolder.addView(convertView.findViewById(R.id.vehicleServiceIconImage));
            viewHolder.addView(convertView.findViewById(R.id.uiCardImage));
            viewHolder.addView(convertView.findViewById(R.id.selectedIcon));
            viewHolder.addView(convertView.findViewById(R.id.expandIcon));
            convertView.setTag(viewHolder);
        }

        final VehicleServices services = getGroup(groupPosition);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        TextView vehicleServiceNameTxt = (TextView) holder.getView(R.id.vehicleServiceNameTxt);
        final ImageView vehicleServiceIconImage = (ImageView) holder.getView(R.id.vehicleServiceIconImage);
        final ImageView uiCardImage = (ImageView) holder.getView(R.id.uiCardImage);
        final ImageView selectedIcon = (ImageView) holder.getView(R.id.selectedIcon);
        final ImageView expandIcon = (ImageView) holder.getView(R.id.expandIcon);
        vehicleServiceNameTxt.setText(services.getName());
        imageLoader.displayImage("drawable://" + R.drawable.service_icon,vehicleServiceIconImage);
        imageLoader.displayImage("drawable://" + R.drawable.ui_card,uiCardImage);
        // The tag is reset on every bind because a recycled icon may have belonged to another
        // group.
        selectedIcon.setTag(groupPosition);
        // A new listener is set on each bind so the captured services matches this group and not
        // the one the recycled view showed before.
        selectedIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                showQuickActionMenu(pos,services,selectedIcon);
            }
        });

        // The expand arrow is only shown for groups that have packages; an empty group gets no
        // image, which also clears the arrow a recycled view may still show.
        if(getChildrenCount(groupPosition) != 0){
            if(isExpanded)
                imageLoader.displayImage("drawable://" + R.drawable.expand_less,expandIcon);
            else
                imageLoader.displayImage("drawable://" + R.drawable.expand_more,expandIcon);
        }
        else
            imageLoader.displayImage(null,expandIcon);

        return convertView;
    }

    /**
     * The popup is as wide as the display minus 20 pixels, as tall as its content, focusable, and
     * shown centred; the close icon dismisses it.
     */
    private void showQuickActionMenu(final int pos, final VehicleServices services,final View anchor) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_layout, null);
        final PopupWindow popupWindow = new PopupWindow(root);
        Display display = root.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int y = size.y;
        popupWindow.setContentView(layout);
        // For example, a 1080-pixel-wide display gives a 1060-pixel popup.
        popupWindow.setWidth(width-20);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_bg));
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // The texts are filled after showing, on the same layout object now inside the popup, so
        // they still appear.
        TextView titleTxt = (TextView) layout.findViewById(R.id.titleTxt);
        TextView descTxt = (TextView) layout.findViewById(R.id.descTxt);
        ImageView closeButton = (ImageView) layout.findViewById(R.id.close);

        titleTxt.setText(services.getName());
        descTxt.setText(services.getDescription());
        titleTxt.setTextColor(Color.BLACK);
        descTxt.setTextColor(Color.BLACK);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No entry for the group's id counts as zero packages, which also hides that group's
        // expand arrow.
        final ArrayList<VehicleServicePackages> services = childDataList.get(headerDataList.get(groupPosition).getId() + "");
        return (services == null ? 0 : services.size());
    }

    @Override
    public VehicleServicePackages getChild(int groupPosition, int childPosition) {
        final ArrayList<VehicleServicePackages> services = childDataList.get(headerDataList.get(groupPosition).getId() + "");
        // Unlike getChildrenCount this has no null check, so call it only for positions that count
        // allows.
        return services.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same recycling scheme as group rows, with the package fields and radio kept in the
        // holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vehicle_service_package_item_layout, parent, false);

            TextView packageCostTxt = (TextView) convertView.findViewById(R.id.packageCostTxt);
            TextView subscriptionTxt = (TextView) convertView.findViewById(R.id.subscriptionTxt);
            TextView totalTxt = (TextView) convertView.findViewById(R.id.totalTxt);
            TextView discountTxt = (TextView) convertView.findViewById(R.id.discountTxt);
            RadioButton packageCostRadio = (RadioButton) convertView.findViewById(R.id.packageCostRadio);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.addView(packageCostTxt);
            viewHolder.addView(subscriptionTxt);
            viewHolder.addView(totalTxt);
            viewHolder.addView(discountTxt);
            viewHolder.addView(packageCostRadio);
            convertView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        TextView packageCostTxt = (TextView) holder.getView(R.id.packageCostTxt);
        TextView subscriptionTxt = (TextView) holder.getView(R.id.subscriptionTxt);
        TextView totalTxt = (TextView) holder.getView(R.id.totalTxt);
        TextView discountTxt = (TextView) holder.getView(R.id.discountTxt);
        RadioButton radioButton = (RadioButton) holder.getView(R.id.packageCostRadio);

        final VehicleServicePackages vehicleServicePackages = getChild(groupPosition, childPosition);

        // Numbers are turned into text by string concatenation.
        packageCostTxt.setText(vehicleServicePackages.getCost()+"");
        subscriptionTxt.setText(vehicleServicePackages.getSubscriptionType()+"");
        totalTxt.setText(vehicleServicePackages.getTotalValue()+"");
        discountTxt.setText(vehicleServicePackages.getAfterDiscount()+"");
        // The texts, not the numbers, are compared: a total of 500 with 450 after discount gets
        // struck through, while equal texts clear the flag a recycled row may still carry.
        if(!totalTxt.getText().equals(discountTxt.getText()))
            totalTxt.setPaintFlags(totalTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
            totalTxt.setPaintFlags(totalTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // A radio is checked only when both group and child positions equal the stored pair, so at
        // most one is checked across all groups.
        radioButton.setChecked(groupPosition == radioIndex.parentIndex && childPosition==radioIndex.childIndex);

        // A fresh index on each bind lets the click read this row's own positions.
        radioButton.setTag(new RadioIndex(groupPosition,childPosition));
        radioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row's index replaces the single stored selection.
                radioIndex = (RadioIndex) v.getTag();
                selectedService = getGroup(groupPosition);
                selectedPackage = getChild(groupPosition,radioIndex.childIndex);
                // Rebinding the visible rows reruns the check above, which unchecks the radio
                // picked before.
                notifyDataSetChanged();

            }
        });

        // Ten pixels of padding on the left and right of every package row.
        convertView.setPadding(10,0,10,0);
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift when data changes and are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as items; picking goes through the radio button instead.
        return false;
    }

    /**
     * Null until the user clicks a package radio.
     */
    public VehicleServices getSelectedService() {
        return selectedService;
    }

    public VehicleServicePackages getSelectedPackage() {
        return selectedPackage;
    }
}
