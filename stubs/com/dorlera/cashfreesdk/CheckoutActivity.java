// Stand-in for the payment SDK's checkout screen (a billing service, not rebuilt here). It takes
// no payment: every order is answered unpaid, with the order id and amount it was given, through
// an activity result to the activity that started it.
package com.dorlera.cashfreesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

    /** Opens the checkout for the order's PARAM_ extras; the answer comes to caller.onActivityResult. */
    public static void start(Activity caller, Bundle order, int requestCode) {
        Intent intent = new Intent(caller, CheckoutActivity.class);
        intent.putExtras(order);
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("orderId", getIntent().getStringExtra("PARAM_ORDER_ID"));
        answer.putExtra("orderAmount", getIntent().getStringExtra("PARAM_ORDER_AMOUNT"));
        answer.putExtra("txStatus", "UNPAID");
        setResult(RESULT_OK, answer);
        finish();
    }
}
