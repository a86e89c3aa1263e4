package com.lanrolix.androidnativeplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlera.cashfreesdk.CheckoutActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Hands the order in its PARAM_ extras to the payment SDK's checkout, then sends the checkout's
 * answer to Unity as one JSON object through MainActivity.PaymentCallbackToUnity.
 */
public class CFPaymentActivity extends Activity {

    private static final int CHECKOUT_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckoutActivity.start(this, getIntent().getExtras(), CHECKOUT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data.getExtras();
        HashMap<String, Object> answer = new HashMap<>();
        for (String key : extras.keySet()) {
            answer.put(key, extras.get(key));
        }
        MainActivity.PaymentCallbackToUnity(new JSONObject(answer).toString());
        finish();
    }
}
