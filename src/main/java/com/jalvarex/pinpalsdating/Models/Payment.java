package com.jalvarex.pinpalsdating.Models;

/**
 * Plain data holder, not stored by the ORM; REASON_UPGRADE and REASON_FEATURED are the reason
 * codes defined here.
 */
public class Payment {

    /**
     * For the reason amount.
     */
    public int amount;

    /**
     * The reason for the payment.
     */
    public String reason;

    /**
     * The prefered duration for the payment.
     */
    public String duration;

    /**
     * Description of the payment.
     */
    public String description;

    // The available reasons.
    public static String REASON_UPGRADE = "RU";
    public static String REASON_FEATURED = "RF";
}
