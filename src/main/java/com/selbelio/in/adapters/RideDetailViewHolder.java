package com.selbelio.in.adapters;

/**
 * The row holder of the ride detail list.
 */
public class RideDetailViewHolder extends ViewHolder {
}
