/*
 * Binds vehicle types into list rows showing the type name, an icon and a card background. The
 * icon is found at bind time by turning the item's icon string, lowercased, into a drawable
 * resource id in the app's package, then loaded by the shared image loader. The items list and
 * inflater are inherited from GenericListAdapter.
 */
package com.selbelio.in.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.domain.VehicleType;
import com.raldanix.framework.framework.Adapters.GenericListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * This class represents adapter for displaying list of various vehicle types available
 * 
 *
 */
public class VehicleTypeAdapter extends GenericListAdapter<VehicleType> {

	
	private Activity root;
	private int layoutId;
	private ImageLoader imageLoader;

	public VehicleTypeAdapter(Context context, Activity activity,
			ArrayList<VehicleType> items) {
		super(context, items);
		root = activity;
		this.layoutId = R.layout.car_type_layout_item;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View createView(int index, View convertView, ViewGroup parent) {
		VehicleTypeHolder holder = null;
		
		// Views are inflated once per row; recycled rows reuse the holder kept in their tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.car_type_layout_item, null);
			holder = new VehicleTypeHolder();
			holder.carTypeNameTextView = (TextView) convertView.findViewById(R.id.carTypeNameTextView);
			holder.carTypeIconImageView = (ImageView) convertView.findViewById(R.id.carTypeIcon);
			holder.carTypeUiCardImageView = (ImageView) convertView.findViewById(R.id.uiCardImage);
			convertView.setTag(holder);
		}
		else
		{
			holder = (VehicleTypeHolder) convertView.getTag();
		}

		// For example, an icon value of "Sedan" looks up a drawable named "sedan"; getIdentifier
		// returns 0 when no such resource exists.
		final int id = root.getApplicationContext().getResources()
				.getIdentifier(items.get(index).getIcon().toLowerCase(), "drawable",
						root.getApplicationContext().getPackageName());
		holder.carTypeNameTextView.setText(items.get(index).getCarTypeName());
		// Logs the looked-up name and package name at error level.
		Log.e("Image....",""+items.get(index).getIcon().toLowerCase());
		Log.e("Image....",""+root.getApplicationContext().getPackageName());


		imageLoader.displayImage("drawable://" + id,holder.carTypeIconImageView);
		imageLoader.displayImage("drawable://" + R.drawable.ui_card,holder.carTypeUiCardImageView);

		return convertView;
	}

	@Override
	public long getViewId(ArrayList<VehicleType> items, int pos) {
		// Every row reports the same id, -1.
		return -1;
	}

}
