/*
 * Caches the five child views of one address row; it is stored as the row's tag, so recycled rows
 * skip the view lookups.
 */
package com.selbelio.in.adapters;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class AddressListHolder {
    public TextView addressNameText;
    public TextView addressDetailText;
    public RadioButton addressRadio;
    public ImageView uiCardImage;
    public ImageView addressEditImage;
}
