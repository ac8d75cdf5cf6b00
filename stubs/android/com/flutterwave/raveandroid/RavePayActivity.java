// Stand-in for the billing SDK com.flutterwave.raveandroid (not used here): always answers unpaid.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RavePayActivity extends Activity {
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once with RESULT_ERROR, whereas the SDK shows a payment form.
        setResult(RESULT_ERROR, new Intent().putExtra("response",
                "{\"status\":\"error\",\"message\":\"No payment service is available in this build; nothing was paid.\"}"));
        finish();
    }
}
