/*
 * Plain data holder for one user profile: contact details, country and state, request counters and
 * limit, presence, age and pin. The location fields logitude and latitude are typed Object, so
 * their runtime type depends on what fills them.
 */
package com.jalvarex.pinpalsdating.Models;

public class Profiles {

    public int id;
    public String email;
    public String phone;
    public String profile;
    public String photo;
    public String name;
    public String about;
    public int country_id;
    public String country;
    public String license;
    public int sent_request;
    public int received_requests;
    public int request_limit;
    public String photos_count;

    public Object logitude;

    public String presence;
    public Object latitude;

    public String last_seen;
    public String is_active;
    public String jid;
    public int state_id;

    public String gender;
    public int age;
    public String pin;
    public int app_usage;



}
