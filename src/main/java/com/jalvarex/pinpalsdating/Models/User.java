package com.jalvarex.pinpalsdating.Models;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.List;

/**
 * Stored by Sugar ORM. Chat and Messages find users by matching their receiver_id against jid.
 */
public class User extends SugarRecord {

    /**
     * The user's API token.
     */
    public String token;


    /**
     * MessageDownloaderService compares this, as a string, with a message's receiver_id to decide
     * who owns it.
     */
    public int user_id;

    /**
     * Unique, so a lookup by jid yields at most one row and taking the first match is exact.
     */
    @Unique
    public String jid;

    /**
     * The phone number of the user.
     */
    public String mobile;

    /**
     * The full name of the user.
     */
    public String name;



    /**
     * A link to the image of the user.
     */
    public String photo;

    /**
     * The address of the user.
     */
    public String address;

    /**
     * The user's email.
     */
    public String email;

    /**
     * The type of user.
     */
    public String type;

    public String about;
    public String license;
    public String gender;
    public String age;

    public String presence;
    public String longitude;
    public String country_id;
    public String country;
    public String onesignal_id;
    public String latitude;
    public String last_seen;
    public String plain_password;

    public String phone, photos_count;

    /**
     * A user read from the server has no row id: it is saved over the stored row of its jid, so
     * the messages that point at that row keep their sender and receiver.
     */
    @Override
    public long save() {
        if (getId() == null) {
            List<User> stored = find(User.class, "jid = ?", jid);
            if (stored.size() > 0) setId(stored.get(0).getId());
        }
        return super.save();
    }
}
