/*
 * Shows the service packages for one vehicle type and forwards the chosen service and package to
 * AddressListPageActivity. onCreate reads the user and vehicle-type JSON from the arguments,
 * onCreateView inflates the layout, and onActivityCreated wires the continue button before calling
 * getServiceList. getServiceList fetches the services, fires one package-cost request per service,
 * and builds an expandable list whose adapter gets the same service list and package map that
 * those later responses fill. The continue button reads the selection back from that adapter, so
 * nothing is sent until the list has loaded and a package has been chosen.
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
import android.widget.ListView;
import android.widget.Toast;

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

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class QuickWashFragment extends Fragment {

    private VehicleType selectedVehicleType;
    private ExpandableListView carServiceExpandableList;

    private View carQuickServiceFragmentInflatedView;

    private Button serviceContinueButton;

    /**
     * Position of the group last expanded in the list, or -1 before any group has been expanded;
     * read and updated by the expand listener set in getServiceList.
     */
    private int lastExpandPosition;

    private Gson gson;

    /**
     * Raw JSON strings kept so they can be forwarded unchanged as extras when the user continues.
     */
    private String carTypeString;
    private String userString;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Fabric.with(getActivity(), new Crashlytics());

        // Arguments are required: both strings are read from this bundle without a null check.
        Bundle args = getArguments();

        lastExpandPosition = -1;

        gson = new Gson();

        userString = args.getString("USER_INFO_STRING");

        carTypeString = args.getString("CAR_TYPE_STRING");

        // This vehicle type supplies the vehicleTypeId for every package-cost request made in
        // getServiceList.
        selectedVehicleType = gson.fromJson(carTypeString, VehicleType.class);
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

        serviceContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), AddressListPageActivity.class);

                VehicleServiceExpandableAdapter adapter =
                        (VehicleServiceExpandableAdapter) carServiceExpandableList.getExpandableListAdapter();


                // The list has no adapter until a non-empty service list has arrived, and then no
                // package can have been chosen.
                VehicleServices vs = adapter == null ? null : adapter.getSelectedService();
                VehicleServicePackages vsp = adapter == null ? null : adapter.getSelectedPackage();

                if (vsp == null) {
                    //Service Pack amount Not present
                    Toast.makeText(getContext(), "Please Choose A Package", Toast.LENGTH_LONG).show();
                } else {
                    // Both choices are sent as JSON, alongside the unchanged car type and user
                    // strings.
                    String carQuickServicesString = GsonHandler.getGson().toJson(vs);
                    String carQuickServicePackagesString = GsonHandler.getGson().toJson(vsp);

                    i.putExtra("CarCategoryId", 1);// To Indicate Quick Wash Fragment
                    i.putExtra("CAR_TYPE_STRING", carTypeString);
                    i.putExtra("USER_INFO_STRING", userString);
                    i.putExtra("SERVICE_TYPE_STRING", carQuickServicesString);
                    i.putExtra("PACKAGE_TYPE_STRING", carQuickServicePackagesString);


                    startActivity(i);
                }

            }
        });


        // Called only after onCreateView has stored the inflated view, because the response
        // handler looks up the list inside carQuickServiceFragmentInflatedView.
        getServiceList();
    }

    /**
     * Replaces the vehicle type after creation; cost requests read selectedVehicleType when the
     * service response arrives, so a call before then changes the vehicleTypeId they use, and the
     * continue button forwards the new string.
     */
    public void setData(String carTypeString) {
        this.carTypeString = carTypeString;
        selectedVehicleType = GsonHandler.getGson().fromJson(carTypeString, VehicleType.class);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);


    }

    /**
     * get list of services
     */
    public void getServiceList() {
        // Requests the services for serviceTypeId 1 with the stored bearer token; the handler
        // below then issues one cost request per service it receives.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "GetPackage?serviceTypeId=1");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "GetPackage?serviceTypeId=1");
        GenericGetAsyncTask.Execute(
                new GenericGetAsyncTask(getActivity(), getActivity().getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
                    @Override
                    public void handlePostTask(HttpResponseType response) {
                        // The user may have left the screen before the list arrived.
                        if (getActivity() == null) {
                            return;
                        }
                        System.out.println("RESPONSE : " + response.getResponseString());

                        // Any other status builds no adapter, so the continue button then shows
                        // the "Please Choose A Package" toast.
                        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            // Convert JSON to ArrayList
                            Type collectionType = new TypeToken<Collection<VehicleServices>>() {
                            }.getType();
                            // Gson gives null for an empty body, so services.size() would then throw.
                            List<VehicleServices> services = GsonHandler.getGson().fromJson(response.getResponseString(), collectionType);
                            // Both are final so the nested callbacks and every adapter share these
                            // same objects; package lists that arrive later go into the map the
                            // adapter was given.
                            final ArrayList<VehicleServices> serviceList = new ArrayList<>();
                            final HashMap<String, ArrayList<VehicleServicePackages>> carQuickServicePackagesHashMap = new HashMap<>();

                            if (services.size() > 0) {

                                for (final VehicleServices c : services) {


                                    serviceList.add(c);

                                    HashMap<String, Object> parameters = new HashMap<>();
                                    // Pairs this service's id as packageId with the selected
                                    // vehicle type's id.
                                    parameters.put("URL", Constants.BASE_URL + "GetPackageCost?packageId=" + c.getId() + "&vehicleTypeId=" + selectedVehicleType.getId());
                                    parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));

                                    System.out.println("URL : " + Constants.BASE_URL + "GetPackageCost?packageId=" + c.getId() + "&vehicleTypeId=" + selectedVehicleType.getId());

                                    GenericGetAsyncTask.Execute(
                                            new GenericGetAsyncTask(getActivity(), getActivity().getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
                                                @Override
                                                public void handlePostTask(HttpResponseType response) {
                                                    System.out.println("RESPONSE : " + response.getResponseString());

                                                    // Only a 200 response stores packages; otherwise
                                                    // this service gets no entry in the map.
                                                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                                        // Convert JSON to ArrayList
                                                        Type collectionType = new TypeToken<Collection<VehicleServicePackages>>() {
                                                        }.getType();
                                                        List<VehicleServicePackages> packages = GsonHandler.getGson().fromJson(response.getResponseString(), collectionType);
                                                        ArrayList<VehicleServicePackages> list = new ArrayList<>();

                                                        for (VehicleServicePackages cp : packages) {
                                                            list.add(cp);
                                                        }

                                                        // Keyed by the service id as a string, so responses
                                                        // can arrive in any order; a repeated id overwrites
                                                        // the earlier list.
                                                        carQuickServicePackagesHashMap.put(c.getId() + "", list);
                                                    }
                                                }

                                            }), parameters);


                                    final ExpandableListView exp = (ExpandableListView)
                                            carQuickServiceFragmentInflatedView.findViewById(R.id.carQuickServiceList);

                                    exp.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    // Runs on every pass of the loop: with three services,
                                    // setAdapter is called three times, and the adapter left in
                                    // place is the last one, built when serviceList holds all
                                    // three.
                                    exp.setAdapter(new VehicleServiceExpandableAdapter(getActivity().getApplicationContext(), getActivity(), serviceList, carQuickServicePackagesHashMap));

                                    exp.setScrollContainer(false);
                                    exp.setGroupIndicator(null);
                                    exp.setChildIndicator(null);
                                    // Transparent drawables hide the group and child dividers,
                                    // while setDividerHeight(2) keeps a 2-pixel gap between rows.
                                    exp.setChildDivider(ContextCompat.getDrawable(getContext(), R.color.transparent));
                                    exp.setDivider(ContextCompat.getDrawable(getContext(), R.color.transparent));
                                    exp.setDividerHeight(2);



                                    exp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        @Override
                                        public void onGroupExpand(int groupPosition) {
                                            // Keeps at most one group open: with group 0 open,
                                            // expanding group 2 collapses 0 and records 2;
                                            // expanding the recorded group again collapses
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
                }), parameters
        );
    }
}
