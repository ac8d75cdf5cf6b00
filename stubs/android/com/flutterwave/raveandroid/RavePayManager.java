// Stand-in for the billing SDK com.flutterwave.raveandroid (not used here): starts RavePayActivity.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

public class RavePayManager {
    private final Activity activity;
    private final Intent intent;

    public RavePayManager(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, RavePayActivity.class);
    }

    public RavePayManager setAmount(double amount) { intent.putExtra("amount", amount); return this; }
    public RavePayManager setEmail(String email) { intent.putExtra("email", email); return this; }
    public RavePayManager setTxRef(String txRef) { intent.putExtra("txRef", txRef); return this; }
    /**
     * This setter and every one below it ignores its argument, while the SDK's manager passes
     * these settings on to its payment screen.
     */
    public RavePayManager setCountry(String country) { return this; }
    public RavePayManager setCurrency(String currency) { return this; }
    public RavePayManager setfName(String fName) { return this; }
    public RavePayManager setlName(String lName) { return this; }
    public RavePayManager setPublicKey(String publicKey) { return this; }
    public RavePayManager setEncryptionKey(String encryptionKey) { return this; }
    public RavePayManager setPhone(String phone) { return this; }
    public RavePayManager acceptAccountPayments(boolean accept) { return this; }
    public RavePayManager acceptCardPayments(boolean accept) { return this; }
    public RavePayManager acceptMpesaPayments(boolean accept) { return this; }
    public RavePayManager acceptAchPayments(boolean accept) { return this; }
    public RavePayManager acceptGHMobileMoneyPayments(boolean accept) { return this; }
    public RavePayManager acceptUgMobileMoneyPayments(boolean accept) { return this; }
    public RavePayManager onStagingEnv(boolean staging) { return this; }
    public RavePayManager allowSaveCardFeature(boolean allow) { return this; }

    public void initialize() {
        activity.startActivityForResult(intent, RaveConstants.RAVE_REQUEST_CODE);
    }
}
