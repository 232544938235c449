/*
 * Displays one package's registration number, package name, vehicle type and activation and
 * deactivation dates. newInstance stores the package as JSON in the arguments bundle. onCreate
 * parses it back, or uses an all-empty package when there are no arguments. onCreateView fills the
 * text views and shows only the part of each date before the first "T".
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
import com.selbelio.in.domain.PackageDetail;

public class MyPackageFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the JSON, and onCreate, which reads it back.
     */
    private static final String PACKAGE_DETAILS_STRING="PACKAGE_DETAILS_STRING";
    private PackageDetail packageDetails;
    private TextView registrationNoTxt,packageNameTxt,activateDateTxt,deActivateDateTxt,vehicleTypeTxt;
    public MyPackageFragment() {

    }
    /**
     * The package travels as a JSON string in the arguments rather than as a field, so it is
     * rebuilt from the bundle each time onCreate runs.
     */
    public static MyPackageFragment newInstance(PackageDetail packageDetails){
        MyPackageFragment packageDetailFragment = new MyPackageFragment();
        Bundle args = new Bundle();
        String params = GsonHandler.getGson().toJson(packageDetails);
        args.putString(PACKAGE_DETAILS_STRING,params);
        packageDetailFragment.setArguments(args);
        return packageDetailFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, an all-empty package is used so the text views can still be filled.
        if(getArguments()!=null){
            String s=getArguments().getString(PACKAGE_DETAILS_STRING);
            packageDetails = GsonHandler.getGson().fromJson(s,PackageDetail.class);
        }else{
            packageDetails = new PackageDetail("","","","","");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_package_page, container, false);
        registrationNoTxt = (TextView) view.findViewById(R.id.registrationNoTxt);
        packageNameTxt = (TextView)view.findViewById(R.id.packageNameTxt);
        activateDateTxt = (TextView)view.findViewById(R.id.activateDateTxt);
        deActivateDateTxt = (TextView)view.findViewById(R.id.deActivateDateTxt);
        vehicleTypeTxt = (TextView)view.findViewById(R.id.vehicleTypeTxt);
        String activateDate=packageDetails.getActivateDate();
        String deactivateDate=packageDetails.getDeactivateDate();
        // split("T") keeps the text before the first T at index 0; for example "abcTdef" shows
        // "abc". A string with no T is shown whole, and the empty fallback yields [""], so index 0
        // always exists.
        String[] activateDateParts=activateDate.split("T");
        String[] deactivateDateParts=deactivateDate.split("T");
        registrationNoTxt.setText(packageDetails.getRegistrationNumber());
        packageNameTxt.setText(packageDetails.getPackageName());
        activateDateTxt.setText(activateDateParts[0]);
        deActivateDateTxt.setText(deactivateDateParts[0]);
        vehicleTypeTxt.setText(packageDetails.getVehicleTypeName());
        return view;
    }
}
