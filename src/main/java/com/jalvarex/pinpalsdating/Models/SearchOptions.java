/*
 * Search filters with defaults: ages and state 0, country "0", gender Male.
 */
package com.jalvarex.pinpalsdating.Models;

public class SearchOptions {

    public int minAge = 0;
    public int maxAge = 0;
    public int state_id = 0;
    public String country_id = "0";
    public String gender = "Male";

    public boolean showOnlyUsersWithDP;
}
