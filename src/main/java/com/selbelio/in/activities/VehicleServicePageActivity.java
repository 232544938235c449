package com.selbelio.in.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.selbelio.in.R;
import com.selbelio.in.adapters.VehicleServiceViewPagerAdapter;

/**
 * The Quick Wash and Daily Wash pages of the chosen vehicle type, under a tab strip; the pages get
 * this screen's extras.
 */
public class VehicleServicePageActivity extends DrawerPageActivity {
    /**
     * The vehicle category ("1" cars, "2" bikes) whose services the pages load.
     */
    public static String vehicle_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_service_page);
        initDrawerPage("Choose A Package");

        Bundle extras = getIntent().getExtras();
        vehicle_type = extras.getString("PARAM_CATEGORY_ID");
        ViewPager vehicleServicePager = (ViewPager) findViewById(R.id.vehicleServicePager);
        vehicleServicePager.setAdapter(new VehicleServiceViewPagerAdapter(getSupportFragmentManager(), 2, extras));
        ((TabLayout) findViewById(R.id.vehicleServiceTab)).setupWithViewPager(vehicleServicePager);
    }
}
