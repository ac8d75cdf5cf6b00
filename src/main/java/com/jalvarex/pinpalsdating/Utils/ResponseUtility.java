package com.jalvarex.pinpalsdating.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's reply envelope {"status": "success"|"error", "message": ..., "data": ...}.
 */
public class ResponseUtility {

    public static boolean isSuccessful(String response) {
        return "success".equals(field(response, "status"));
    }

    public static String getMessage(String response) {
        return field(response, "message");
    }

    /**
     * The data as text: JSON text for an object or an array, "" when there is none.
     */
    public static String getData(String response) {
        return field(response, "data");
    }

    private static String field(String response, String name) {
        try {
            Object value = new JSONObject(response).opt(name);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
