/*
 * Holds two text views that a row keeps in its tag.
 */
package com.raldanix.framework.framework.Adapters;

import android.widget.TextView;

class Holder{
    public TextView nameTextView;
    public TextView descTextView;
}
