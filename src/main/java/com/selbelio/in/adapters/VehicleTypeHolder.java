package com.selbelio.in.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * This class represents view holder for vehicle type
 *
 */
class VehicleTypeHolder
{
	public TextView carTypeNameTextView;
	public ImageView carTypeIconImageView;
	public ImageView carTypeUiCardImageView;
}
