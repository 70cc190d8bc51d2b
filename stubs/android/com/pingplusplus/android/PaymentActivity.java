// Stand-in for the Ping++ payment SDK's pay screen (com.pingplusplus.android.PaymentActivity). It
// reads the charge and at once answers RESULT_OK with pay_result: "fail" (error_msg
// "invalid_charge") for a charge that is not a JSON object, else "cancel" (error_msg
// "user_cancelled"), or "success" when a test has set the payment paid (Pingpp.setNextPaymentPaid).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent result = new Intent();
        try {
            JSONObject json = new JSONObject(charge == null ? "" : charge);
            result.putExtra("extra_msg", json.optString("channel"));
            if (Pingpp.s_bNextPaid) {
                Pingpp.s_bNextPaid = false;
                result.putExtra("pay_result", "success");
                result.putExtra("error_msg", "");
            } else {
                result.putExtra("pay_result", "cancel");
                result.putExtra("error_msg", "user_cancelled");
            }
        } catch (JSONException e) {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "invalid_charge");
            result.putExtra("extra_msg", "");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
