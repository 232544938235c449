/*
 * Shows a card-payment checkbox with a card icon and reports every change of its checked state to
 * the host activity through OnCardPaymentSelected. The host is taken as the listener when the
 * fragment attaches. The view is inflated in onCreateView. onActivityCreated then finds the
 * checkbox, loads the icon and starts the box unchecked before wiring the change listener, so it
 * depends on onCreateView having stored the view first.
 */
package com.selbelio.in.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.selbelio.in.R;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

public class CardPaymentFragment extends Fragment {
    private View cardPaymentInflatedView;
    /**
     * Set in onAttach only when the host activity implements OnCardPaymentSelected; if the cast
     * fails, the exception is printed and the field keeps its previous value.
     */
    private OnCardPaymentSelected onCardPaymentSelectedListener;
    private CheckBox payByCardCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes Crashlytics reporting through Fabric with the host activity each time the
        // fragment is created.
        Fabric.with(getActivity(), new Crashlytics());
    }

    public CardPaymentFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedBundleInstance) {
        cardPaymentInflatedView = inflater.inflate(R.layout.fragment_card_payment, viewGroup, false);
        return cardPaymentInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payByCardCheck = (CheckBox)cardPaymentInflatedView.findViewById(R.id.payByCardCheck);
        ImageView cardImageView = (ImageView) cardPaymentInflatedView.findViewById(R.id.cardImageIconView);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.card_icon, cardImageView);
        // The box is unchecked before the change listener is attached, so this reset sends no
        // callback to the host.
        payByCardCheck.setChecked(false);

        payByCardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the state from the checkbox field, which holds the same value as b here,
                // and passes it on unchanged.
                onCardPaymentSelectedListener.OnCardPaymentSelected(payByCardCheck.isChecked());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This overload casts only when the context is an Activity; the Activity overload below
        // does the same cast, so the listener is set by whichever of the two the framework
        // invokes.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                onCardPaymentSelectedListener = (OnCardPaymentSelected) activity;
            }catch (ClassCastException ex){
                ex.printStackTrace();
            }
        }
    }

    //implemented by the host activity to receive the card selection state
    public interface OnCardPaymentSelected{
        void OnCardPaymentSelected(boolean checkStatus);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onCardPaymentSelectedListener = (OnCardPaymentSelected) activity;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }
}
