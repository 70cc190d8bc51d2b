// Stand-in for the Ping++ payment SDK's Pingpp (com.pingplusplus.android). createPayment opens the
// pay screen (PaymentActivity) for the caller's onActivityResult with REQUEST_CODE_PAYMENT. No
// money can move here: the screen answers "cancel", unless a test has called setNextPaymentPaid,
// which makes the next payment answer "success", once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 2100;

    static boolean s_bNextPaid = false;

    public static void createPayment(Activity activity, String charge) {
        if (PingppLog.DEBUG)
            Log.d("PING++", "createPayment: " + charge);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the next payment is paid. */
    public static void setNextPaymentPaid() {
        s_bNextPaid = true;
    }
}
