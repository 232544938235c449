/*
 * Shows the packages for one vehicle type and service type in an expandable list and passes the
 * user's choice on to the address screen. Creation reads the category id, the vehicle type JSON
 * and the service type id from the arguments. Once the view exists, getServiceList fetches the
 * services and then, for each one, its package costs, which fill a map keyed by service id.
 * Expanding a group collapses the one open before, tracked in lastExpandPosition. The continue
 * button takes the adapter's selected service and package, serialises them to JSON, and starts
 * AddressListPageActivity with them and the vehicle data.
 */
package com.selbelio.in.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.activities.AddressListPageActivity;
import com.selbelio.in.activities.VehicleServicePageActivity;
import com.selbelio.in.adapters.VehicleServiceExpandableAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.VehicleServicePackages;
import com.selbelio.in.domain.VehicleServices;
import com.selbelio.in.domain.VehicleType;
import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class VehicleServiceFragment extends Fragment {
    private String vehicleCategoryId;
    private String vehicleTypeString;
    private ExpandableListView vehicleServiceExpandableList;
    private Button serviceContinueButton;
    private View vehicleServiceFragmentInflatedView;
    private String vehicleServiceTypeId;
    private int lastExpandPosition;
    private VehicleType selectedVehicleType;

    /**
     * Only attaches the bundle. It must not be null, since onCreate reads three string keys from
     * it directly.
     */
    public static VehicleServiceFragment newInstance (Bundle args ) {
        VehicleServiceFragment vehicleServiceFragment = new VehicleServiceFragment();
        vehicleServiceFragment.setArguments(args);
        return vehicleServiceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up again each time a fragment is created.
        Fabric.with(getActivity(), new Crashlytics());

        Bundle args = getArguments();
        this.vehicleCategoryId  = args.getString("PARAM_CATEGORY_ID");
        this.vehicleTypeString = args.getString("PARAM_VEHICLE_TYPE_STRING");
        this.vehicleServiceTypeId = args.getString("PARAM_VEHICLE_SERVICE_TYPE_ID");
        // -1 means no group has been expanded yet, so the first expansion collapses nothing.
        lastExpandPosition = -1;

        // This parsed copy supplies the vehicle type id for the package cost requests; setData can
        // replace it later.
        selectedVehicleType = GsonHandler.getGson().fromJson(vehicleTypeString,VehicleType.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedBundleInstance) {
        this.vehicleServiceFragmentInflatedView = inflater.inflate(R.layout.fragment_vehicle_service_page,viewGroup,false);
        return this.vehicleServiceFragmentInflatedView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.serviceContinueButton = this.vehicleServiceFragmentInflatedView.findViewById(R.id.serviceContinueButton);
        this.vehicleServiceExpandableList = this.vehicleServiceFragmentInflatedView.findViewById(R.id.vehicleServiceList);

        this.serviceContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), AddressListPageActivity.class);
                VehicleServiceExpandableAdapter adapter = (VehicleServiceExpandableAdapter) vehicleServiceExpandableList.getExpandableListAdapter();
                // The list has no adapter until a non-empty service list has arrived, and then no
                // package can have been chosen.
                VehicleServices vehicleServices = adapter == null ? null : adapter.getSelectedService();
                VehicleServicePackages vehicleServicePackages = adapter == null ? null : adapter.getSelectedPackage();
                // A missing package, whether there is no adapter or nothing was chosen, only shows
                // a toast and keeps the user on this screen.
                if(vehicleServicePackages==null) {
                    Toast.makeText(getContext(), "Please Choose A Package", Toast.LENGTH_LONG).show();
                } else {
                    String vehicleServicesString = GsonHandler.getGson().toJson(vehicleServices);
                    String vehicleServicePackagesString = GsonHandler.getGson().toJson(vehicleServicePackages);
                    // Both JSON strings and the raw ids are passed on so the next screen can
                    // rebuild the selection without another request.
                    // The address screen reads the category id as an int.
                    i.putExtra("PARAM_CATEGORY_ID", Integer.parseInt(vehicleCategoryId));
                    // The vehicle type travels as the JSON string received, not re-serialised from
                    // selectedVehicleType.
                    i.putExtra("PARAM_VEHICLE_TYPE_STRING", vehicleTypeString);
                    i.putExtra("PARAM_VEHICLE_SERVICE_TYPE_STRING", vehicleServicesString);
                    i.putExtra("PARAM_VEHICLE_SERVICE_PACKAGE_STRING", vehicleServicePackagesString);
                    startActivity(i);
                }
            }
        });

        // The fetch starts here rather than in onCreate because its handler needs the inflated
        // view to set up the list.
        getServiceList();
    }

    /**
     * Replaces the vehicle type without fetching again. Only cost requests made after this call,
     * and the extras sent on continue, use the new type.
     */
    public void setData(String vehicleTypeString) {

        this.vehicleTypeString = vehicleTypeString;
        selectedVehicleType = GsonHandler.getGson().fromJson(vehicleTypeString,VehicleType.class);

    }
    /**
     * Adds nothing to the superclass; the host activity is not cast or stored here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void getServiceList(){
        HashMap<String, Object> parameters = new HashMap<>();
        // The vehicle id here comes from the static field on VehicleServicePageActivity, while the
        // cost requests below use the id of selectedVehicleType; each value is read separately.
        parameters.put("URL", Constants.BASE_URL+ "GetPackage"+"?serviceTypeId="+ vehicleServiceTypeId+"&vehicleId="+ VehicleServicePageActivity.vehicle_type);
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL+ "GetPackage"+"?serviceTypeId="+ vehicleServiceTypeId);
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(getActivity(), getActivity().getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                // The user may have left the screen before the list arrived.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("RESPONSE : "+response.getResponseString());
                // On any other code nothing is shown, and the list keeps no adapter.
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    Type collectionType = new TypeToken<Collection<VehicleServices>>() {
                    }.getType();
                    // The services parsed from the reply; each becomes a group in the list.
                    final ArrayList<VehicleServices> vehicleTypes = GsonHandler.getGson().fromJson(response.getResponseString(), collectionType);
                    // All cost replies share this map, and it reaches the adapter before they
                    // arrive. Entries appear only as each reply succeeds, in whatever order the
                    // replies come back.
                    final HashMap<String,ArrayList<VehicleServicePackages>> vehicleServicePackagesHashMap = new HashMap<>();

                    // With an empty list no adapter is set, which the continue button treats as no
                    // package chosen.
                    if (vehicleTypes.size() > 0) {
                        for (final VehicleServices service : vehicleTypes) {
                            HashMap<String, Object> parameters = new HashMap<>();
                            // One cost request per service, for the currently selected vehicle
                            // type.
                            parameters.put("URL", Constants.BASE_URL+ "GetPackageCost" +"?packageId="+service.getId()+"&vehicleTypeId="+selectedVehicleType.getId());
                            parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
                            System.out.println("URL : " + Constants.BASE_URL+ "GetPackageCost" +"?packageId="+service.getId()+"&vehicleTypeId="+selectedVehicleType.getId());

                            GenericGetAsyncTask.Execute(new GenericGetAsyncTask(getActivity(), getActivity().getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
                                @Override
                                public void handlePostTask(HttpResponseType response) {
                                    System.out.println("RESPONSE : "+response.getResponseString());
                                    if (response.getResponseCode() == ResponseCode.SUCCESS) {
                                        Type collectionType = new TypeToken<Collection<VehicleServicePackages>>() {
                                        }.getType();
                                        ArrayList<VehicleServicePackages> list = GsonHandler.getGson().fromJson(response.getResponseString(), collectionType);
                                        // Keyed by the service id as a string. A failed cost
                                        // request leaves that service with no entry.
                                        vehicleServicePackagesHashMap.put(""+service.getId(), list);
                                    }
                                }
                            }), parameters);


                            // The list view is taken from the inflated view and given the full
                            // service list and the shared map. It is set to single choice, with
                            // transparent dividers two pixels high.
                            final ExpandableListView exp = vehicleServiceFragmentInflatedView.findViewById(R.id.vehicleServiceList);
                            exp.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
                            exp.setAdapter(new VehicleServiceExpandableAdapter(getActivity().getApplicationContext(), getActivity(), vehicleTypes,vehicleServicePackagesHashMap));
                            exp.setScrollContainer(false);
                            exp.setGroupIndicator(null);
                            exp.setChildIndicator(null);
                            exp.setChildDivider(ContextCompat.getDrawable(getContext(),R.color.transparent));
                            exp.setDivider(ContextCompat.getDrawable(getContext(),R.color.transparent));
                            exp.setDividerHeight(2);
                            // Keep only one group expanded at a time
                            exp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    // Example: with group 2 open, expanding group 4 collapses 2
                                    // and records 4. Expanding the recorded group again collapses
                                    // nothing.
                                    if (lastExpandPosition != -1 && groupPosition != lastExpandPosition) {
                                        exp.collapseGroup(lastExpandPosition);
                                    }
                                    lastExpandPosition = groupPosition;
                                }
                            });
                        }
                    }
                }
            }
        }), parameters);

    }


}
