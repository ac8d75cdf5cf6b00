/*
 * Holds the server base URL, taken from the pinpals.api system property when set, otherwise a
 * built-in default.
 */
package com.jalvarex.pinpalsdating.Utils;

public class Request {
   public static String api = System.getProperty("pinpals.api", "https://dating-app.example/api");

    Request() {
    }
}
