/*
 * Stores and reads string settings in the app's default SharedPreferences, keyed by arbitrary
 * strings. Values written with put are committed synchronously, so a get right after sees them.
 * The static user field is shared by every instance and is not touched by the shown methods.
 * reporter sends an asynchronous GET to the API base URL and only prints whether the server
 * reported success.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;

import org.json.JSONObject;

public class AppSettings {
    public Context context;
    public static JSONObject user;
    SharedPreferences preferences;

    public AppSettings(Context context_) {
        context = context_;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, unlike apply; its boolean result is ignored, so
        // a failed write goes unnoticed.
        editor.commit();
    }

    public String get(String key) {
        // A key that was never stored yields an empty string rather than null, so callers need no
        // null check.
        return preferences.getString(key, "");
    }

    public String getHome() {
        return preferences.getString("home", "");
    }


    void reporter() {
        Bridge.get(Request.api)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(Response response, String output, BridgeException e) {
                        // Only a completed request is inspected; when Bridge reports an exception
                        // the callback prints nothing at all.
                        if (e == null) {
                            if (ResponseUtility.isSuccessful(response.asString())) {
                                String result = ResponseUtility.getData(response.asString());
                                result = ResponseUtility.getData(result);
                                System.out.println("Successfully " + response.asString());
                            } else {
                                System.out.println("An error occure during upload" + response.asString());
                            }
                        }
                    }
                });

    }
}
