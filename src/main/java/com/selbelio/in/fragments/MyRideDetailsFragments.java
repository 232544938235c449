/*
 * Displays one vehicle's registration, model, color, fuel type, insurance dates, policy number,
 * insurer name and remarks. newInstance serializes a RideDetail to JSON in the arguments bundle.
 * onCreate parses it back, or builds an empty RideDetail when there are no arguments. onCreateView
 * binds each value to its text view. Unlike the package screen, the dates are shown exactly as
 * received, with no trimming.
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
import com.selbelio.in.domain.RideDetail;

/**
 * Shows the details of a single ride/vehicle
 */
public class MyRideDetailsFragments extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the JSON, and onCreate, which reads it back.
     */
    private static final String RIDE_DETAILS_STRING = "RIDE_DETAILS_STRING";
    private RideDetail rideDetails;
    private TextView regNoTxt, vehicleTxt, colorTxt, fuelTypeTxt, insActivateTxt, insDeactivateTxt, policyTxt, insuranceNameTxt, remarksTxt;

    public MyRideDetailsFragments() {

    }

    /**
     * The ride travels as a JSON string in the arguments, so it is rebuilt from the bundle each
     * time onCreate runs.
     */
    public static MyRideDetailsFragments newInstance(RideDetail rideDetails) {
        MyRideDetailsFragments rideFragments = new MyRideDetailsFragments();
        Bundle args = new Bundle();
        String params = GsonHandler.getGson().toJson(rideDetails);
        args.putString(RIDE_DETAILS_STRING, params);
        rideFragments.setArguments(args);
        return rideFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, a RideDetail with a null first value and empty strings for the other
        // nine is used, so every text view is set to empty text.
        if (getArguments() != null) {
            String s = getArguments().getString(RIDE_DETAILS_STRING);
            rideDetails = GsonHandler.getGson().fromJson(s, RideDetail.class);
        } else {
            rideDetails = new RideDetail(null, "", "", "", "", "", "", "", "", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride_detail_page, container, false);
        regNoTxt = (TextView) view.findViewById(R.id.regNoTxt);
        vehicleTxt = (TextView) view.findViewById(R.id.vehicleTxt);
        colorTxt = (TextView) view.findViewById(R.id.colorTxt);
        fuelTypeTxt = (TextView) view.findViewById(R.id.fuelTypeTxt);
        insActivateTxt = (TextView) view.findViewById(R.id.insActivateTxt);
        insDeactivateTxt = (TextView) view.findViewById(R.id.insDeactivateTxt);
        policyTxt = (TextView) view.findViewById(R.id.policyTxt);
        insuranceNameTxt = (TextView) view.findViewById(R.id.insuranceNameTxt);
        remarksTxt = (TextView) view.findViewById(R.id.remarksTxt);

        // Each field is set directly from its getter; the insurance dates keep any time part they
        // came with.
        regNoTxt.setText(rideDetails.getRegistrationNumber());
        vehicleTxt.setText(rideDetails.getVehicle());
        colorTxt.setText(rideDetails.getColor());
        fuelTypeTxt.setText(rideDetails.getFuelType());
        insActivateTxt.setText(rideDetails.getInsuranceActivateDate());
        insDeactivateTxt.setText(rideDetails.getInsuranceDeactivationDate());
        policyTxt.setText(rideDetails.getPolicyNumber());
        insuranceNameTxt.setText(rideDetails.getInsuranceCompanyName());
        remarksTxt.setText(rideDetails.getRemarks());

        return view;
    }
}
