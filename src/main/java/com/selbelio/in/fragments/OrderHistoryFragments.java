/*
 * Displays one past order, which newInstance turns into JSON inside the fragment arguments and
 * onCreate parses back into an OrderDetails. onCreateView fills the text views, then shows either
 * the stored star rating or a feedback button that opens FeedbackPageActivity for this order.
 */
package com.selbelio.in.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selbelio.in.R;
import com.selbelio.in.activities.FeedbackPageActivity;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.domain.OrderDetails;

public class OrderHistoryFragments extends Fragment {

    Context context;
    private static final String ORDER_DETAILS_STRING = "ORDER_DETAILS_STRING";

    private OrderDetails orderDetails;


    /**
     * The order is stored as a JSON string, so the arguments bundle only holds a String; onCreate
     * must parse it with the same GsonHandler instance to get an OrderDetails back.
     */
    public static OrderHistoryFragments newInstance(OrderDetails orderDetails) {
        OrderHistoryFragments orderFragments = new OrderHistoryFragments();
        Bundle args = new Bundle();
        String params = GsonHandler.getGson().toJson(orderDetails);
        args.putString(ORDER_DETAILS_STRING, params);
        orderFragments.setArguments(args);
        return orderFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String s = getArguments().getString(ORDER_DETAILS_STRING);
            orderDetails = GsonHandler.getGson().fromJson(s, OrderDetails.class);
        } else {
            // Without arguments a blank order is built, so onCreateView has an object to read
            // rather than null.
            orderDetails = new OrderDetails(null, "", "", 0.0, "", "", "", "", 0.0f);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_order_history_page, container, false);


        TextView orderDateTxt = (TextView) view.findViewById(R.id.orderDateTxt);
        TextView paymentModeTxt = (TextView) view.findViewById(R.id.paymentModeTxt);
        TextView orderStatusTxt = (TextView) view.findViewById(R.id.orderStatusTxt);
        TextView registrationNoTxt = (TextView) view.findViewById(R.id.registrationNoTxt);
        TextView amountTextView = (TextView) view.findViewById(R.id.totalAmountTxt);
        TextView paymentStatusTxt = (TextView) view.findViewById(R.id.paymentStatusTxt);
        TextView reference_code = (TextView) view.findViewById(R.id.referencenumver);
        Button feedbackButton = (Button) view.findViewById(R.id.feedbackButton);
        RatingBar rating = (RatingBar) view.findViewById(R.id.ratingBar1);


        String arr = orderDetails.getOrderDate();
        // Keeps only the text before the first 'T', so a timestamp shaped like datePartTtimePart
        // shows just the date part; text with no 'T' is shown whole.
        orderDateTxt.setText(arr.split("T")[0]);


        paymentModeTxt.setText(orderDetails.getPaymentMode());
        orderStatusTxt.setText(orderDetails.getOrderStatus());
        registrationNoTxt.setText(orderDetails.getRegistrationNumber());
        // The amount follows a currency sign in its default string form, with no rounding or
        // grouping.
        amountTextView.setText("\u20b9"+orderDetails.getTotalAmount()+"");
        paymentStatusTxt.setText(orderDetails.getPaymentStatus());

        // Concatenating with an empty string turns the id into text for setText.
        reference_code.setText(orderDetails.getId()+"");
        float starRating=orderDetails.getStarRating();
        // A positive rating shows the stored stars and hides the button; zero or below hides the
        // bar and offers the button.
        if(starRating>0) {
            feedbackButton.setVisibility(View.GONE);
            rating.setVisibility(View.VISIBLE);
            rating.setRating(starRating);
        }
        else{
            feedbackButton.setVisibility(View.VISIBLE);
            rating.setVisibility(View.GONE);
        }
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order id as the "orderId" extra, then finishes the host activity, so
                // going back from the feedback screen does not return here.
                Intent i = new Intent(getActivity().getApplicationContext(), FeedbackPageActivity.class);
                i.putExtra("orderId",orderDetails.getId());
                startActivity(i);
getActivity().finish();
            }
        });

        // Runs after the rating branch and overrides it, so the button stays visible only when the
        // rating is not positive and the status is exactly "Executed" (case-sensitive).
        if(!orderDetails.getOrderStatus().equals("Executed"))
            feedbackButton.setVisibility(View.GONE);

        return view;
    }
}
