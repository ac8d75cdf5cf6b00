// Stand-in for the billing SDK com.flutterwave.raveandroid (not used here): request code.
package com.flutterwave.raveandroid;

public class RaveConstants {
    public static final int RAVE_REQUEST_CODE = 4199;
}
