/*
 * Lets the user spend referral points on an order that arrives as JSON in the fragment arguments.
 * On creation the order is parsed and a zero-point placeholder balance is set. Once the view
 * exists, loadReferralInfo fetches the real balance, subtracts points already redeemed on the
 * order, and caps the amount field at that balance. Ticking the checkbox shows the amount field
 * and the submit button. Submitting checks the entry, and then applyRedeemPoint sends it to the
 * server. A successful reply updates the order, the balance, two static fields and the hosting
 * activity through RedeemAmountChanged.
 */
package com.selbelio.in.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.PlaceOrder;
import com.selbelio.in.domain.Redeem;
import com.selbelio.in.domain.ReferralInfo;
import com.crashlytics.android.Crashlytics;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.raldanix.framework.framework.Utils.InputFilterMinMax;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class RedeemPaymentFragment extends Fragment {
    private String orderString;
    private View redeemPaymentInflatedView;
    private PlaceOrder order;
    private CheckBox redeemCheckBox;
    private Button redeemSubmitButton;
    private EditText redeemAmountTxt;
    private PlaceOrder placeOrder;
    private TextView referralPointTxt;
    private TextView referralCodeTxt;
    private ReferralInfo referralInfo;
    private RedeemAmountChanged onRedeemAmountChangedListener;
    /**
     * Static, so every instance shares it and other classes can read it. It holds the net amount
     * after the last successful redeem, with the fraction dropped.
     */
    public static double netAmount = 0;
    /**
     * Set to 1 after a successful redeem and never reset in this class. It stays 0 until a redeem
     * succeeds.
     */
    public static int redeemApplied = 0;
    /**
     * Holds the points last sent to the server. The reply handler reads it again, so it must still
     * hold an integer string when the reply arrives.
     */
    String pendingRedeemPoints;

    /**
     * The hosting activity implements this, and onAttach casts the host to it. It receives the new
     * net amount and the points applied.
     */
    public interface RedeemAmountChanged {
        public void OnRedeemAmountChanged(int amount, int redeemPoints);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(getActivity(), new Crashlytics());
        // A placeholder balance, so the labels can be filled before the server replies. While it
        // stands, submitting any amount only shows the zero-points dialog.
        referralInfo = new ReferralInfo(0,"");
        getData();
    }

    private void getData() {
        // The order JSON is expected under this key. placeOrder has no other source, and every
        // later step reads it.
        orderString = getArguments().getString("ORDER_CONFIRM_STRING");
        placeOrder = GsonHandler.getGson().fromJson(orderString, PlaceOrder.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedBundleInstance) {
        redeemPaymentInflatedView = inflater.inflate(R.layout.fragment_redeem_payment, viewGroup, false);
        return redeemPaymentInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        redeemCheckBox = redeemPaymentInflatedView.findViewById(R.id.redeemCheck);
        redeemSubmitButton = redeemPaymentInflatedView.findViewById(R.id.redeemSubmitButton);
        redeemAmountTxt = redeemPaymentInflatedView.findViewById(R.id.redeemAmountTxt);
        referralPointTxt = redeemPaymentInflatedView.findViewById(R.id.referralPointTxt);
        referralCodeTxt = redeemPaymentInflatedView.findViewById(R.id.referralCodeTxt);
        // Shows "0 pts" and an empty code until loadReferralInfo replaces the placeholder.
        referralPointTxt.setText(referralInfo.getReferralPoints() + " pts");
        referralCodeTxt.setText(referralInfo.getReferralCode());
        redeemAmountTxt.setVisibility(View.GONE);

        redeemSubmitButton.setVisibility(View.GONE);
        redeemCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (redeemCheckBox.isChecked()) {
                    redeemAmountTxt.setVisibility(View.VISIBLE);
                    redeemSubmitButton.setVisibility(View.VISIBLE);
                } else {
                   redeemAmountTxt.setVisibility(View.GONE);
                   // Clearing the field here means ticking the box again starts from empty, so a
                   // stale amount cannot be submitted.
                   redeemAmountTxt.setText("");
                   redeemSubmitButton.setVisibility(View.GONE);
                }
            }
        });
        redeemSubmitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Blank input is silently ignored. The field takes digits only; they are parsed as a
                // double, so an overlong entry, which the min/max filter set after loading would
                // have refused, counts as too large instead of overflowing.
                if (!redeemAmountTxt.getText().toString().trim().isEmpty()) {
                    double enteredAmount = Double.parseDouble(redeemAmountTxt.getText().toString().trim());
                    Log.e("Value of aa",""+enteredAmount);
                    Log.e("Value of aa",""+placeOrder.getNetAmount());
                    // The balance check runs first, so with zero points even a valid amount only
                    // shows the dialog.
                    if (referralInfo.getReferralPoints() == 0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("You have 0 Redeem Point, You can't Redeem.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (enteredAmount <= placeOrder.getNetAmount()){
                        applyRedeemPoint(redeemAmountTxt.getText().toString().trim());
                    } else {
                        Toast.makeText(getActivity(),"Invalid Redeem Amount",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Runs on every onActivityCreated, so a recreated view fetches the balance again.
        loadReferralInfo();
    }

     @Override
     public void onAttach(Context context) {
         super.onAttach(context);
         // Both onAttach overloads cast the host to RedeemAmountChanged. If the cast fails, the
         // stack trace is printed and the listener keeps its previous value.
         if (context instanceof Activity){
             Activity activity = (Activity) context;
             try {
                 onRedeemAmountChangedListener = (RedeemAmountChanged) activity;
             }
             catch (ClassCastException ex) {
                 ex.printStackTrace();
             }
         }
     }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The same cast as the Context overload, so either lifecycle entry point sets the
            // listener.
            onRedeemAmountChangedListener = (RedeemAmountChanged) activity;
        }
        catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    private void loadReferralInfo(){
        HashMap<String, Object> parameters = new HashMap<>();
        // The request carries only the URL and the bearer token read through the application
        // context.
        parameters.put("URL", Constants.BASE_URL + "GetRefferal");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "GetRefferal");

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(getActivity(), getActivity().getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                System.out.println("RESPONSE : " + response.getResponseString());

                // Any other response code leaves the placeholder balance in place, and the field
                // stays without a min/max filter.
                if (response.getResponseCode()==ResponseCode.SUCCESS){
                    referralInfo = GsonHandler.getGson().fromJson(response.getResponseString(),ReferralInfo.class);
                    // Points already redeemed on this order are only taken off when it is confirmed.
                    referralInfo.setReferralPoints(referralInfo.getReferralPoints() - placeOrder.getRedeemedPoints());
                    referralPointTxt.setText(referralInfo.getReferralPoints() + " pts");
                    referralCodeTxt.setText(referralInfo.getReferralCode());
                    // Example: if the server reports 120 points and the order already used 20, the
                    // label reads 100 pts and the filter accepts entries from 1 to 100.
                    redeemAmountTxt.setFilters(new InputFilter[]{new InputFilterMinMax("1",referralInfo.getReferralPoints()+"")});
                }
            }
        }), parameters);
    }

    private void applyRedeemPoint(String redeemsPoint){
        // Kept in a field because the reply handler below needs it to report the points applied.
        pendingRedeemPoints = redeemsPoint;
        HashMap<String, Object> parameters = new HashMap<>();
        int requestedPoints = Integer.parseInt(pendingRedeemPoints);
        // The points sent are capped at the order's total amount, so entering 500 against a total
        // of 300 sends the total instead. The parse above throws if the text is not an integer.
        if(placeOrder.getTotalAmount() < requestedPoints){
            pendingRedeemPoints = placeOrder.getTotalAmount()+"";
        }
        // The query carries the current net amount, the whole remaining balance and the points to
        // apply.
        parameters.put("URL", Constants.BASE_URL + "ApplyRedeemPoints" + "?totalAmount=" + placeOrder.getNetAmount() + "&totalRedeemPoints=" + referralInfo.getReferralPoints() + "&reedemPoints=" + pendingRedeemPoints);
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getActivity().getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "ApplyRedeemPoints" + "?totalAmount=" + placeOrder.getNetAmount() + "&totalRedeemPoints=" + referralInfo.getReferralPoints() + "&reedemPoints=" + pendingRedeemPoints);
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(getActivity(), getActivity().getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                // The user may have left the screen while the request was pending.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("RESPONSE : "+response.getResponseString());
                // Only a success reply changes state; any other code is just printed.
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    Redeem redeem = GsonHandler.getGson().fromJson(response.getResponseString(),Redeem.class);
                    Toast.makeText(getActivity(),"Redeemed Successfully",Toast.LENGTH_SHORT).show();
                    double amount = redeem.getNetAmount();
                    Log.e("NetAmount...",""+amount);
                    // The static field and the order both take the amount cast to int, so 249.75
                    // becomes 249. A later submit compares against this reduced net amount.
                    netAmount = (int) amount;
                    placeOrder.setNetAmount((int) amount);
                    redeemApplied = 1;
                    // From here on, the label and the filter's upper bound follow the server's
                    // remaining points rather than a local subtraction.
                    referralInfo.setReferralPoints(redeem.getRemainingPoints());
                    referralPointTxt.setText(referralInfo.getReferralPoints() + " Points");
                    redeemAmountTxt.setFilters(new InputFilter[]{new InputFilterMinMax("1",referralInfo.getReferralPoints()+"")});

                    // The host gets the truncated amount and the points actually sent, which may
                    // be the capped total rather than what was typed.
                    onRedeemAmountChangedListener.OnRedeemAmountChanged((int) amount,Integer.parseInt(pendingRedeemPoints));

                }
            }
        }), parameters);
    }
}
