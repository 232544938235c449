/*
 * Shows a cash-payment checkbox with a cash icon and reports every change of its checked state to
 * the host activity through OnCashPaymentSelected. The host is taken as the listener in onAttach
 * and the view is inflated in onCreateView. onActivityCreated then finds the checkbox and wires
 * its listener. Each change also sets the static termsAccepted flag on PaymentPageActivity, so
 * this fragment affects that activity's state as well as its callback.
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
import com.selbelio.in.activities.PaymentPageActivity;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

public class CashPaymentFragment extends Fragment {
    private View cashPaymentInflatedView;
    /**
     * Set in onAttach only when the host activity implements OnCashPaymentSelected; if the cast
     * fails, the exception is printed and the field keeps its previous value.
     */
    private OnCashPaymentSelected onCashPaymentSelectedListener;
    private CheckBox payByCashCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes Crashlytics reporting through Fabric with the host activity each time the
        // fragment is created.
        Fabric.with(getActivity(), new Crashlytics());
    }

    public CashPaymentFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedBundleInstance) {
        cashPaymentInflatedView = inflater.inflate(R.layout.fragment_cash_payment, viewGroup, false);
        return cashPaymentInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payByCashCheck = (CheckBox)cashPaymentInflatedView.findViewById(R.id.payByCashCheck);
        ImageView cashImageView = (ImageView) cashPaymentInflatedView.findViewById(R.id.cashImageIconView);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.cash_icon, cashImageView);

        // The box is not reset here, so it starts in whatever state the layout gives it, and only
        // user changes reach the listener.
        payByCashCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onCashPaymentSelectedListener.OnCashPaymentSelected(payByCashCheck.isChecked());
                // Runs on every change, whether checking or unchecking, so after any toggle the
                // shared static flag reads true.
                PaymentPageActivity.termsAccepted=true;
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
                onCashPaymentSelectedListener = (OnCashPaymentSelected) activity;
            }catch (ClassCastException ex){
                ex.printStackTrace();
            }
        }
    }

    //implemented by the host activity to receive the cash selection state
    public interface OnCashPaymentSelected{
        void OnCashPaymentSelected(boolean checkStatus);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onCashPaymentSelectedListener = (OnCashPaymentSelected) activity;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }
}
