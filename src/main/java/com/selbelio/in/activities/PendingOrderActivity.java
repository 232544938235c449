/*
 * Shows the pending orders from the GetPendingOrders call as pages under the shared drawer. The
 * inherited loadPages fetches the list and calls createPagerAdapter once the response succeeds.
 */
package com.selbelio.in.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.selbelio.in.R;
import com.selbelio.in.adapters.PendingOrderAdapter;
import com.selbelio.in.domain.PendingOrders;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The user's orders not yet executed, one page each, with the page counters.
 */
public class PendingOrderActivity extends DrawerPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_order_page);
        initDrawerPage("Pending Orders");
        loadPages("GetPendingOrders", R.id.pendingOrderPager, new TypeToken<Collection<PendingOrders>>() {
        }.getType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected FragmentStatePagerAdapter createPagerAdapter(ArrayList<?> items) {
        // The cast holds because loadPages parsed the list with the Collection<PendingOrders> type
        // given in onCreate.
        return new PendingOrderAdapter(getSupportFragmentManager(), (ArrayList<PendingOrders>) items);
    }
}
