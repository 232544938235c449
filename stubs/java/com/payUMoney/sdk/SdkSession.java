/*
 * Stand-in for the PayUmoney payment SDK, which no registry here serves. Payment is not rebuilt:
 * every payment stays unpaid, and the caller's onActivityResult gets request code 3 with
 * RESULT_CANCELED.
 */
package com.payUMoney.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.HashMap;

public class SdkSession {

    public static void startPaymentProcess(Activity activity, HashMap<String, String> params) {
        PendingIntent result = activity.createPendingResult(3, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            result.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
