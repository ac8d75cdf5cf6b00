/*
 * Callback that receives the user model once a profile fetch succeeds.
 */
package com.jalvarex.pinpalsdating.Utils;

public interface UserInterface {
    public void onUserGotten(com.jalvarex.pinpalsdating.Models.User user);
}
