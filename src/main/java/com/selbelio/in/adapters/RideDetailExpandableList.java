/*
 * Backs an expandable list whose groups are rides and whose children are each ride's packages.
 * Groups come from headerDataList by position. Children are looked up in childDataList under the
 * ride id turned into a string, so each ride's packages must be stored under that key. Group rows
 * show the vehicle and registration number with two images, and child rows show six package
 * fields. Both kinds of row cache their views in a RideDetailViewHolder on the row tag and ask it
 * for them by view id.
 */
package com.selbelio.in.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.domain.RideDetail;
import com.selbelio.in.domain.RidePackages;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class RideDetailExpandableList extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<RideDetail> headerDataList;
    /**
     * Maps a ride id in string form to that ride's packages; a ride with no entry shows no
     * children.
     */
    private HashMap<String, ArrayList<RidePackages>> childDataList;
    private ImageLoader imageLoader;

    public RideDetailExpandableList(Context context, ArrayList<RideDetail> listDataHeader,
                                    HashMap<String, ArrayList<RidePackages>> listChildData) {
        mContext = context;
        headerDataList = listDataHeader;
        childDataList = listChildData;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getGroupCount() {
        return this.headerDataList.size();
    }

    @Override
    public RideDetail getGroup(int groupPosition) {
        return this.headerDataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only a fresh row finds its four views and stores them in a holder; a recycled row is
        // rebound from the holder already on its tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ride_details_layout_items, parent, false);

            RideDetailViewHolder viewHolder = new RideDetailViewHolder();
            viewHolder.addView(v.findViewById(R.id.vehicleTypeTxt));
            viewHolder.addView(v.findViewById(R.id.registrationNoTxt));
            viewHolder.addView(v.findViewById(R.id.rideIconImage));
            viewHolder.addView(v.findViewById(R.id.uiCardImage));

            v.setTag(viewHolder);
        }

        RideDetail rideDetail = getGroup(groupPosition);

        RideDetailViewHolder holder = (RideDetailViewHolder) v.getTag();

        TextView vehicleTypeTxt = (TextView) holder.getView(R.id.vehicleTypeTxt);
        TextView regNoTxt = (TextView) holder.getView(R.id.registrationNoTxt);
        ImageView rideIconImg = (ImageView) holder.getView(R.id.rideIconImage);
        ImageView uiCardImage = (ImageView) holder.getView(R.id.uiCardImage);

        vehicleTypeTxt.setText(rideDetail.getVehicle());
        regNoTxt.setText(rideDetail.getRegistrationNumber());

        imageLoader.displayImage("drawable://" + R.drawable.ic_car_icon, rideIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.full_gradient, uiCardImage);

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Child lists are keyed by the ride id as a string
        ArrayList<RidePackages> ridePackagesList = childDataList.get("" + headerDataList.get(groupPosition).getId());

        // A ride with no entry in the map reports zero children. When the entry is present, the
        // map is read a second time to get the size.
        if(ridePackagesList == null)
            return 0;
        else
            return this.childDataList.get("" + headerDataList.get(groupPosition).getId()).size();
    }

    @Override
    public RidePackages getChild(int groupPosition, int childPosition) {

        // Uses the same string key as getChildrenCount; e.g. a ride with id 7 reads the list
        // stored under "7".
        ArrayList<RidePackages> ridePackagesList = childDataList.get("" + headerDataList.get(groupPosition).getId());

        RidePackages packageDetail = ridePackagesList.get(childPosition);

        return packageDetail;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so different groups share ids 0, 1 and so
        // on.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;

        // The six text views are found once and handed to the holder; later binds ask the holder
        // for them by id.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.ride_details_package_layout_items, parent, false);

            TextView packageNameTxt = (TextView) row.findViewById(R.id.packageNameTxt);
            TextView activateDateTxt = (TextView) row.findViewById(R.id.activateDateTxt);
            TextView deactivateDateTxt = (TextView) row.findViewById(R.id.deactivateDateTxt);
            TextView washingTimeTxt = (TextView) row.findViewById(R.id.washingTimeTxt);
            TextView statusTxt = (TextView) row.findViewById(R.id.statusTxt);
            TextView addressTxt = (TextView) row.findViewById(R.id.addressTxt);

            RideDetailViewHolder viewHolder = new RideDetailViewHolder();
            viewHolder.addView(packageNameTxt);
            viewHolder.addView(activateDateTxt);
            viewHolder.addView(deactivateDateTxt);
            viewHolder.addView(washingTimeTxt);
            viewHolder.addView(statusTxt);
            viewHolder.addView(addressTxt);

            row.setTag(viewHolder);
        }

        RideDetailViewHolder childHolder = (RideDetailViewHolder) row.getTag();

        TextView packageNameTxt = (TextView) childHolder.getView(R.id.packageNameTxt);
        TextView activateDateTxt = (TextView) childHolder.getView(R.id.activateDateTxt);
        TextView deactivateDateTxt = (TextView) childHolder.getView(R.id.deactivateDateTxt);
        TextView washingTimeTxt = (TextView) childHolder.getView(R.id.washingTimeTxt);
        TextView statusTxt = (TextView) childHolder.getView(R.id.statusTxt);
        TextView addressTxt = (TextView) childHolder.getView(R.id.addressTxt);

        RidePackages childItem = getChild(groupPosition, childPosition);

        // Prefixing an empty string turns each value into text, so a null field shows as the word
        // null.
        packageNameTxt.setText("" + childItem.getPackageName());
        activateDateTxt.setText("" + childItem.getActivateDate());
        deactivateDateTxt.setText("" + childItem.getDeActivateDate());
        washingTimeTxt.setText("" + childItem.getWashingTime());
        statusTxt.setText("" + childItem.getStatus());
        addressTxt.setText("" + childItem.getAddress());

        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Package rows are never selectable.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
