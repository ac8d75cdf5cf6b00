/*
 * Plain data holder for one user in search results, with most numeric values kept as strings.
 * state_id, logitude, latitude and last_seen are typed Object. CurrentRequest sits beside the
 * user's own fields.
 */
package com.jalvarex.pinpalsdating.Models;

public class Search {

    public String CurrentRequest;

    public int id;
    public String email;
    public String phone;
    public String pin;
    public String plain_password;
    public String profile;
    public String name;
    public String about;
    public String image;
    public String status;
    public String country_id;
    public String license;
    public String sent_request;
    public String request_limit;
    public Object state_id;
    public String is_active;

    public Object logitude;
    public Object latitude;

    public Object last_seen;
    public String date_registered;

    public String gender;
    public String age;
    public String app_usage;
}
