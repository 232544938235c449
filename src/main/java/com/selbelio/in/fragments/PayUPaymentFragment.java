/*
 * Shows a PayU payment option as a checkbox and reports each change of it to the host activity
 * through OnPayUPaymentSelected. The listener is taken from the host in onAttach. The checkbox is
 * wired in onActivityCreated, which reads the view that onCreateView stored. A private routine
 * builds a PayU parameter map signed with a SHA-512 hash from hashCal and passes it to the PayU
 * SDK. Activity results with request code 3 are reported with a toast.
 */
package com.selbelio.in.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payUMoney.sdk.SdkSession;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class PayUPaymentFragment extends Fragment {

    private View payUInflatedView;
    private CheckBox payUCheck;

    // Container Activity must implement this interface
    public interface OnPayUPaymentSelected {
        /**
         * Receives the checkbox's checked state after every change, true when the box is ticked.
         */
        public void OnPayUPaymentSelectedOption(boolean isSelected);
    }
    /**
     * Set in onAttach by casting the host; if the host does not implement the interface, the cast
     * failure is only printed and this stays null.
     */
    private OnPayUPaymentSelected onPayUPaymentSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Starts Crashlytics crash reporting through Fabric for the host activity before any view
        // is built.
        Fabric.with(getActivity(), new Crashlytics());

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedBundleInstance) {



        // Kept in a field because the checkbox and icon are looked up from it in
        // onActivityCreated, not here.
        payUInflatedView = inflater.inflate(R.layout.fragment_payu_payment, viewGroup, false);


        return payUInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        payUCheck = (CheckBox) payUInflatedView.findViewById(R.id.payUCheck);
        ImageView payUImageView=(ImageView) payUInflatedView.findViewById(R.id.payUImageIconView);

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.payu_icon,payUImageView);

        // The box is unchecked before the listener is attached, so this reset does not notify the
        // host; only later changes do.
        payUCheck.setChecked(false);
        payUCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPayUPaymentSelectedListener.OnPayUPaymentSelectedOption(payUCheck.isChecked());
            }
        });
    }


   /**
    * Hashes the key, transaction id, amount, product info, first name, email, five udf slots and
    * salt, joined with '|'; the salt is only hashed and is not among the parameters sent.
    */
   private void startPaymentProcessing(){
        HashMap<String, String> params = new HashMap<>();
        String hashSequence="YOUR_MERCHANT_KEY"+"|"+"abc123"+"|"
               +"0.1"+"|"+"test"+"|"+
               "Test User"+"|"+"test.user@mail.example"+"|udf1|udf2|udf5|udf4|udf5"+"|YOUR_MERCHANT_SALT";

       // A SHA-512 digest is 64 bytes, so hashCal returns 128 lowercase hex characters.
       String hash=hashCal("SHA-512", hashSequence);

        params.put("txnid", "abc123");           //Transaction ID
        params.put("hash", hash);
        params.put("key","YOUR_MERCHANT_KEY");              //Merchant key
        params.put("amount", "0.1");              //Transaction Amount
        params.put("merchantId","YOUR_MERCHANT_ID");     //Merchant ID
        params.put("productInfo", "test");      //Transaction Info
        params.put("SURL", "http://google.com");           //Success URL (surl)
        params.put("FURL", "http://google.com");           //Failure URL (furl)
        params.put("firstName", "Test User");             //First Name
        params.put("email", "test.user@mail.example");   //Email
        params.put("phone", "+910000000000");    //Phone Number
        params.put("udf1", "udf1");
        params.put("udf2", "udf2");
        params.put("udf3", "udf3");
        params.put("udf4", "udf4");
        params.put("udf5", "udf5");

        SdkSession.startPaymentProcess(getActivity(), params);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 is handled, and a result code other than OK or CANCELED shows no
        // toast.
        if (requestCode == 3) {

            if( resultCode == getActivity().RESULT_OK){
                Toast.makeText(getContext(), "success", Toast.LENGTH_LONG).show();
            }
            if( resultCode == getActivity().RESULT_CANCELED){
                Toast.makeText(getContext(), "failed", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Digests the string's bytes, taken in the platform default charset, with the named
     * MessageDigest algorithm and writes each byte as two lowercase hex digits; if the algorithm
     * is unavailable, the exception is swallowed and no digits are appended.
     */
    public static String hashCal(String type,String str){
        byte[] hashseq=str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try{
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();

            for (int i=0;i<messageDigest.length;i++) {
                // Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" rather
                // than the sign-extended "ffffffff".
                String hex=Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits so every byte takes two characters: byte 10 becomes "0a", not
                // "a".
                if(hex.length()==1) hexString.append("0");
                hexString.append(hex);
            }
        }catch(NoSuchAlgorithmException nsae){ }
        return hexString.toString();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast to the listener.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                onPayUPaymentSelectedListener = (OnPayUPaymentSelected) activity;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same cast as onAttach(Context); both paths write the same field, so if both run
     * the listener ends up the same.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onPayUPaymentSelectedListener = (OnPayUPaymentSelected) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


}
