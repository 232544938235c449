/*
 * Caches one add-on row's label and check box on the row's tag.
 */
package com.selbelio.in.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

class VehicleQuickServiceAddOnHolder {
    public TextView carQuickServiceAddOnTxt;
    public CheckBox carQuickServiceAddOnCheckBox;
}
