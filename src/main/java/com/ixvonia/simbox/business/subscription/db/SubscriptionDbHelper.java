/*
 * Names the subscription and goods tables; onCreate performs no work.
 */
package com.ixvonia.simbox.business.subscription.db;

public class SubscriptionDbHelper {
    public static final String TABLE_SUBSCRIPTION = "subscription";
    public static final String TABLE_GOODS = "goods";

    public void onCreate() {
    }
}
