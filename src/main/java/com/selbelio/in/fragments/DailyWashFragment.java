/*
 * Loads the wash services and, for each one, its packages priced for the chosen vehicle type,
 * shows them in a single-choice expandable list and forwards the user's pick to the address list
 * screen. onCreate reads the user and vehicle-type JSON from the arguments. onActivityCreated
 * wires the continue button and calls getServiceList. That method fetches the service list, then
 * sends one cost request per service. Each cost request fills a map shared with the list adapter,
 * keyed by the service id as a string. The continue button reads the selected service and package
 * back from the adapter and sends them on as JSON extras along with the original argument strings.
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

import com.selbelio.in.R;
import com.selbelio.in.activities.AddressListPageActivity;
import com.selbelio.in.adapters.VehicleServiceExpandableAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.VehicleServicePackages;
import com.selbelio.in.domain.VehicleServices;
import com.selbelio.in.domain.VehicleType;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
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
import java.util.List;

/**
 * Lists the wash services and their packages for the selected vehicle type
 */
public class DailyWashFragment extends Fragment {
    /**
     * Stored by onCreateView and later used both to find the views and, inside the network
     * callback, to find the list again.
     */
    private View carQuickServiceFragmentInflatedView;
    private Button serviceContinueButton;
    private ExpandableListView carServiceExpandableList;
    /**
     * Parsed from carTypeString; its id goes into every package-cost URL, so it must be set before
     * getServiceList's first response arrives.
     */
    private VehicleType selectedVehicleType;
    /**
     * Index of the currently expanded group, or -1 when none has been expanded yet.
     */
    private int lastExpandPosition;
    private Gson gson;
    /**
     * JSON strings passed through untouched to the next activity as extras.
     */
    private String userString;
    private String carTypeString;

    public DailyWashFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(getActivity(), new Crashlytics());
        // The arguments bundle must be present and hold both keys; the fragment has no fallback
        // when it is missing.
        Bundle args=getArguments();
        lastExpandPosition = -1;
        gson = new Gson();
        userString = args.getString("USER_INFO_STRING");
        carTypeString = args.getString("CAR_TYPE_STRING");
        // Setting the vehicle type here means a setData call made before onCreate is overwritten
        // by the argument value.
        selectedVehicleType = gson.fromJson(carTypeString, VehicleType.class);

    }

    /**
     * Sets the vehicle type used when loading the package costs
     * @param carTypeString
     */
    public void setData(String carTypeString){
        // Replaces both the raw string forwarded on continue and the parsed type used for later
        // cost URLs; requests already sent keep the old vehicle type id.
        this.carTypeString = carTypeString;
        this.selectedVehicleType = GsonHandler.getGson().fromJson(carTypeString, VehicleType.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedBundleInstance) {
        carQuickServiceFragmentInflatedView = inflater.inflate(R.layout.fragment_vehicle_service_page, viewGroup, false);
        return carQuickServiceFragmentInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceContinueButton = (Button) carQuickServiceFragmentInflatedView.findViewById(R.id.serviceContinueButton);
        carServiceExpandableList = (ExpandableListView) carQuickServiceFragmentInflatedView.findViewById(R.id.carQuickServiceList);
        // The button only acts once an adapter exists; it then serializes the adapter's current
        // selection with this fragment's Gson.
        serviceContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), AddressListPageActivity.class);
                // The list has no adapter until a non-empty service list has arrived, and until
                // then there is nothing to pass on.
                VehicleServiceExpandableAdapter vehicleServiceExpandableAdapter = (VehicleServiceExpandableAdapter) carServiceExpandableList.getExpandableListAdapter();
                if (vehicleServiceExpandableAdapter == null) {
                    return;
                }
                VehicleServices vehicleServices = vehicleServiceExpandableAdapter.getSelectedService();
                VehicleServicePackages vehicleServicePackages = vehicleServiceExpandableAdapter.getSelectedPackage();
                String carQuickServicesString = gson.toJson(vehicleServices);
                String carQuickServicePackagesString = gson.toJson(vehicleServicePackages);
                // Category id 1 is sent as a fixed value alongside the forwarded strings.
                i.putExtra("CarCategoryId", 1);
                i.putExtra("USER_INFO_STRING", userString);
                i.putExtra("CAR_TYPE_STRING", carTypeString);
                i.putExtra("SERVICE_TYPE_STRING", carQuickServicesString);
                i.putExtra("PACKAGE_TYPE_STRING", carQuickServicePackagesString);
                startActivity(i);
            }
        });
        // Runs after the button is wired, so the button is ready before the list has loaded.
        getServiceList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Two-stage asynchronous load: the outer request returns the services, and its handler starts
     * one nested cost request per service without waiting for any of them to finish.
     */
    public void getServiceList() {
        HashMap<String, Object> parameters = new HashMap<>();
        // The task reads the endpoint from the URL key and the bearer token from the AUTH_BEARER
        // key; the service type id is fixed at 2.
        parameters.put("URL", Constants.BASE_URL+"GetPackage?serviceTypeId=2");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL+"GetPackage?serviceTypeId=2");
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(getActivity(), getActivity().getApplicationContext(),
                new AsyncTaskHandler<HttpResponseType>() {

                    /**
                     * List of Services are getting here
                     * @param response
                     */
                    @Override
                    public void handlePostTask(final HttpResponseType response) {
                        // The user may have left the screen before the list arrived.
                        if (getActivity() == null) {
                            return;
                        }
                        System.out.println("RESPONSE : " + response.getResponseString());
                        // On any non-success code nothing is built, so the list keeps no adapter
                        // and the continue button stays inert.
                        if (response.getResponseCode() == ResponseCode.SUCCESS) {
                            Type collectionType = new TypeToken<Collection<VehicleServices>>() {
                            }.getType();
                            // The response body is parsed as a JSON array of services using a
                            // TypeToken, because a generic collection type cannot be passed as a
                            // plain class.
                            final List<VehicleServices> services = gson.fromJson(response.getResponseString(), collectionType);
                            final ArrayList<VehicleServices> serviceList = new ArrayList<VehicleServices>();
                            // Shared by every cost callback below and handed to each adapter, so
                            // it fills in asynchronously as responses arrive, possibly after the
                            // adapter was created.
                            final HashMap<String, ArrayList<VehicleServicePackages>> carQuickServicePackagesHashMap = new HashMap<String, ArrayList<VehicleServicePackages>>();
                            if (services.size() > 0) {
                                for (final VehicleServices c : services) {
                                    serviceList.add(c);
                                    HashMap<String, Object> parameters = new HashMap<String, Object>();
                                    // With a service id of 3 and a vehicle type id of 1, the query
                                    // reads packageId=3&vehicleTypeId=1.
                                    parameters.put("URL", Constants.BASE_URL + "GetPackageCost?packageId=" + c.getId() + "&vehicleTypeId=" +selectedVehicleType.getId());
                                    parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
                                    System.out.println("URL : " + Constants.BASE_URL + "GetPackageCost?packageId=" + c.getId() + "&vehicleTypeId=" +selectedVehicleType.getId());
                                    // The cost requests are started in loop order, but their
                                    // handlers may finish in any order; each writes only its own
                                    // map entry.
                                    GenericGetAsyncTask.Execute(new GenericGetAsyncTask(getActivity(), getActivity().getApplicationContext(),
                                            new AsyncTaskHandler<HttpResponseType>() {
                                                /**
                                                 * List of sub packages for given main package
                                                 * @param response
                                                 */
                                                @Override
                                                public void handlePostTask(HttpResponseType response) {
                                                    System.out.println("RESPONSE : " + response.getResponseString());
                                                    if (response.getResponseCode() == ResponseCode.SUCCESS) {
                                                        Type collectionType = new TypeToken<Collection<VehicleServicePackages>>() {
                                                        }.getType();
                                                        List<VehicleServicePackages> packages = gson.fromJson(response.getResponseString(), collectionType);
                                                        ArrayList<VehicleServicePackages> list = new ArrayList<VehicleServicePackages>();
                                                        for (VehicleServicePackages cp : packages) {
                                                            list.add(cp);
                                                        }
                                                        // The key is the service id turned into a string,
                                                        // e.g. id 3 becomes "3". A failed cost request
                                                        // leaves no entry for that service.
                                                        carQuickServicePackagesHashMap.put("" + c.getId(), list);
                                                    }
                                                }
                                            }), parameters);

                                    //show the main packages and their sub packages in the expandable list
                                    final ExpandableListView exp = (ExpandableListView) carQuickServiceFragmentInflatedView.findViewById(R.id.carQuickServiceList);
                                    exp.setChoiceMode(exp.CHOICE_MODE_SINGLE);
                                    // The adapter is given the same serviceList instance and the
                                    // same map instance that later cost responses fill.
                                    exp.setAdapter(new VehicleServiceExpandableAdapter(getActivity().getApplicationContext(), getActivity(), serviceList, carQuickServicePackagesHashMap));
                                    exp.setScrollContainer(false);
                                    exp.setGroupIndicator(null);
                                    exp.setChildIndicator(null);
                                    // Group and child dividers use the transparent color, so only
                                    // a 2-pixel gap separates the rows.
                                    exp.setChildDivider(ContextCompat.getDrawable(getContext(),R.color.transparent));
                                    exp.setDivider(ContextCompat.getDrawable(getContext(),R.color.transparent));
                                    exp.setDividerHeight(2);

                                    //keep only one main package expanded at a time
                                    exp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        @Override
                                        public void onGroupExpand(int groupPosition) {
                                            // Example: expanding group 0 stores 0; expanding group
                                            // 2 then collapses 0 and stores 2. Re-expanding the
                                            // stored group collapses nothing.
                                            if (lastExpandPosition != -1
                                                    && groupPosition != lastExpandPosition) {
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
