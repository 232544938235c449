/*
 * Feeds a spinner of areas, with a fixed first entry named SELECT AN AREA and id 0 ahead of the
 * given areas. The constructor copies the areas into data behind that entry. getCount, getItem,
 * getView and getDropDownView all read data, so positions here are one higher than in the list
 * passed in.
 */
package com.selbelio.in.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.domain.Area;

import java.util.ArrayList;

public class AreaSpinnerAdapter extends ArrayAdapter<Area> {

    /**
     * Activity whose layout inflater builds the rows.
     */
    private Activity context;
    private ArrayList<Area> data;

    public AreaSpinnerAdapter(Activity context, int resource, ArrayList<Area> aData) {
        super(context, resource, aData);
        this.context = context;
        // Builds a separate list, so views read from data while the superclass still holds aData;
        // for 3 areas, data has 4 entries, and getCount and getItem answer from data too.
        copyData(aData);
    }

    /**
     * Always builds a fresh list, so adding to aData later does not reach data. An empty aData
     * leaves just the placeholder.
     */
    private void copyData(ArrayList<Area> aData) {

        // Placeholder entry shown first in the spinner
        Area a = new Area(0, "SELECT AN AREA", "");
        data = new ArrayList<Area>();
        data.add(a);

        for (Area area : aData) {
            data.add(area);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Area getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {

        // Reuses convertView when given and sets only the area name, so a recycled row shows the
        // new item's text.
        View row=convertView;

        if(row==null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.area_spinner_layout, parent, false);
        }

        Area a=data.get(position);

        if(a!=null)
        {
            TextView text1 = (TextView) row.findViewById(R.id.areaTxt);
            text1.setText(a.getAreaName());
        }
        return row;
    }

    /**
     * Builds the open-list rows the same way as getView, from the same layout and the same data.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if(row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.area_spinner_layout, parent, false);
        }

        Area packageDetail = data.get(position);

        if(packageDetail != null)
        {
            TextView text1 = (TextView) row.findViewById(R.id.areaTxt);
            text1.setText(packageDetail.getAreaName());
        }

        return row;
    }
}
