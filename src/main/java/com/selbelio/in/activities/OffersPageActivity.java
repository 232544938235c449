/*
 * Shows the offers from the GetOffers call as pages under the shared drawer, with the page
 * counters. The inherited loadPages fetches the offers and calls createPagerAdapter on success.
 */
package com.selbelio.in.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.selbelio.in.R;
import com.selbelio.in.adapters.OfferDetailsPagerAdapter;
import com.selbelio.in.domain.Offers;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The promo codes on offer, one page each, with the page counters.
 */
public class OffersPageActivity extends DrawerPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_page);
        initDrawerPage("Offers");
        loadPages("GetOffers", R.id.offersPager, new TypeToken<Collection<Offers>>() {
        }.getType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected FragmentStatePagerAdapter createPagerAdapter(ArrayList<?> items) {
        // The cast holds because loadPages parsed the list with the Collection<Offers> type given
        // in onCreate.
        return new OfferDetailsPagerAdapter(getSupportFragmentManager(), (ArrayList<Offers>) items);
    }
}
