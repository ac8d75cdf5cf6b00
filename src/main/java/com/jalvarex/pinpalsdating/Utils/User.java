/*
 * Wraps the settings key "user" as the signed-in session. storeUser writes the server's user JSON,
 * getUserModel parses it with Gson on every call, and logOut overwrites it. isLoggedIn is true
 * exactly when that parse yields an object. addContact is separate: it builds one batch that
 * inserts a raw contact and then a data row for each non-empty field, all linked to that raw
 * contact.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The signed-in session: the server's user JSON, kept in the app settings under "user".
 */
public class User {
    /**
     * A single static Gson shared by every instance.
     */
    public static Gson gson = new Gson();
    private final AppSettings app;

    public User(Context context) {
        app = new AppSettings(context);
    }

    public boolean isLoggedIn() {
        // Depends on getUserModel returning null when nothing parseable is stored.
        return getUserModel() != null;
    }

    public void storeUser(String json) {
        app.put("user", json);
    }

    /**
     * Null when no user is stored.
     */
    public com.jalvarex.pinpalsdating.Models.User getUserModel() {
        // Builds a new model on every call, so a caller that keeps one must fetch it again after
        // storeUser.
        return gson.fromJson(app.get("user"), com.jalvarex.pinpalsdating.Models.User.class);
    }

    public void logOut() {
        app.put("user", "");
    }

    /**
     * Saves a phone contact through the contacts provider; empty values are left out.
     */
    public void addContact(Context context, String displayName, String homeNumber, String mobileNumber,
                           String workNumber, String email, String note, String company, String jobTitle)
            throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact insert has to come first, because every data row refers back to index 0
        // of this batch for its RAW_CONTACT_ID. Null account type and name make a local contact
        // that belongs to no sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, displayName, -1);
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, homeNumber, CommonDataKinds.Phone.TYPE_HOME);
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, mobileNumber, CommonDataKinds.Phone.TYPE_MOBILE);
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, workNumber, CommonDataKinds.Phone.TYPE_WORK);
        addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, email, CommonDataKinds.Email.TYPE_WORK);
        addData(ops, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE, note, -1);
        addData(ops, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.COMPANY, company, CommonDataKinds.Organization.TYPE_WORK);
        addData(ops, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.TITLE, jobTitle, CommonDataKinds.Organization.TYPE_WORK);
        // All the inserts go in one applyBatch call; any failure comes out through the exception
        // this method declares.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value, int type) {
        // A null or empty value adds no row, so only the fields supplied appear on the contact.
        if (value == null || value.isEmpty()) return;
        ContentProviderOperation.Builder row = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(column, value);
        // A negative type, as used for the name and the note, leaves the type column unset. The
        // same column holds the phone, email and organisation types.
        if (type >= 0) row.withValue(CommonDataKinds.Phone.TYPE, type);
        ops.add(row.build());
    }
}
