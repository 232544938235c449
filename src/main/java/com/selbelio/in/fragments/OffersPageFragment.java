/*
 * Shows one offer's promo code, description and discount. newInstance stores the offer as JSON in
 * the arguments. onCreate parses it back, or uses an empty offer with a 0.0 discount when there
 * are no arguments. onCreateView fills the three text views.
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
import com.selbelio.in.domain.Offers;

public class OffersPageFragment extends Fragment {
    private static final String OFFERS_DETAILS_STRING="OFFERS_DETAILS_STRING";
    private Offers offers;
    private TextView promoCode, descTxt, discountTxt;

    public OffersPageFragment() {

    }

    /**
     * The offer travels as a JSON string in the arguments, so it is rebuilt from the bundle each
     * time onCreate runs.
     */
    public static OffersPageFragment newInstance(Offers offers){
        OffersPageFragment offerFragments = new OffersPageFragment();
        Bundle args = new Bundle();
        String params = GsonHandler.getGson().toJson(offers);
        args.putString(OFFERS_DETAILS_STRING,params);
        offerFragments.setArguments(args);
        return offerFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            String s = getArguments().getString(OFFERS_DETAILS_STRING);
            offers = GsonHandler.getGson().fromJson(s,Offers.class);
        }else{
            // Fallback offer with empty promo code and description, so the screen still renders
            // when no arguments were given.
            offers = new Offers("","", 0.0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_page, container, false);
        promoCode = (TextView)view.findViewById(R.id.promoCodeTxt);
        descTxt = (TextView)view.findViewById(R.id.descTxt);
        discountTxt = (TextView)view.findViewById(R.id.discountTxt);
        promoCode.setText(offers.getPromoCode());
        descTxt.setText(offers.getDescription());
        // The discount is turned into text by string concatenation and given a trailing percent
        // sign.
        discountTxt.setText(offers.getDiscount()+"%");
        return view;
    }


}
