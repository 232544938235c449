/*
 * Shows one pending order's registration number, package name, vehicle type, and activation and
 * deactivation dates. newInstance stores the PendingOrders as JSON in the arguments, onCreate
 * parses it back, and onCreateView copies its fields into the layout's text views.
 */
package com.selbelio.in.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.domain.PendingOrders;

public class PendingOrderFragment extends Fragment {

    private static final String PENDING_ORDER_STRING="PENDING_ORDER_STRING";

    private PendingOrders pendingOrders;

    /**
     * The order is passed as a JSON string under PENDING_ORDER_STRING and parsed back by onCreate
     * with GsonHandler.
     */
    public static PendingOrderFragment newInstance(PendingOrders pendingOrders) {
        PendingOrderFragment rideFragments = new PendingOrderFragment();
        Bundle args = new Bundle();
        String params = GsonHandler.getGson().toJson(pendingOrders);
        args.putString(PENDING_ORDER_STRING, params);
        rideFragments.setArguments(args);
        return rideFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String s = getArguments().getString(PENDING_ORDER_STRING);
            pendingOrders = GsonHandler.getGson().fromJson(s,PendingOrders.class);
        } else {
            // Without arguments a PendingOrders built from five empty strings is used, so
            // onCreateView reads an object rather than null.
            pendingOrders = new PendingOrders("","","","","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pending_order_page, container, false);

        TextView registrationNoTxt = (TextView) view.findViewById(R.id.registrationNoTxt);
        TextView packageNameTxt = (TextView) view.findViewById(R.id.packageNameTxt);
        TextView activateDateTxt = (TextView) view.findViewById(R.id.activateDateTxt);
        TextView deactivateDateTxt = (TextView) view.findViewById(R.id.deActivateDateTxt);
        TextView vehicleTypeTxt = (TextView) view.findViewById(R.id.vehicleTypeTxt);

        registrationNoTxt.setText(pendingOrders.getRegistrationNumber());
        // Each date keeps only the text before the first 'T'; a string with no 'T' stays whole,
        // and an empty string splits into one empty element, so index 0 then shows blank text.
        String[] activateDateParts = pendingOrders.getActivateDate().split("T");
        String[] deactivateDateParts = pendingOrders.getDeactivateDate().split("T");
        packageNameTxt.setText(pendingOrders.getPackageName());
        activateDateTxt.setText(activateDateParts[0]);
        deactivateDateTxt.setText(deactivateDateParts[0]);
        vehicleTypeTxt.setText(pendingOrders.getVehicleTypeName());

        return view;
    }

}
