/*
 * Wraps one private preferences file, "settings", that holds the signed-in customer's four strings
 * and two integer counts. Each getter returns a new list in a fixed order, so callers index it by
 * position. Each setter writes all its keys in one edit with apply, which updates memory at once
 * and saves to disk in the background.
 */
package com.mivilix.eg.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The signed-in customer and the cart and wish-list counts, kept in SharedPreferences.
 */
public class Settings {

    private static final String PREFS = "settings";
    private static final String CUSTOMER_ID = "customer_id";
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";
    private static final String EMAIL = "email";
    private static final String CART_COUNT = "cart_count";
    private static final String WISH_COUNT = "wish_count";

    private SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * [customer id, first name, last name, email]; all "" when nobody is signed in.
     */
    public ArrayList<String> getUserInfo() {
        // Position matters: callers use index 0 as the customer id and compare it with "" to test
        // whether someone is signed in.
        ArrayList<String> info = new ArrayList<>();
        info.add(preferences.getString(CUSTOMER_ID, ""));
        info.add(preferences.getString(FIRSTNAME, ""));
        info.add(preferences.getString(LASTNAME, ""));
        info.add(preferences.getString(EMAIL, ""));
        return info;
    }

    public void setUserInfo(String id, String firstname, String lastname, String email) {
        preferences.edit()
                .putString(CUSTOMER_ID, id)
                .putString(FIRSTNAME, firstname)
                .putString(LASTNAME, lastname)
                .putString(EMAIL, email)
                .apply();
    }

    /**
     * [cart count, wish count].
     */
    public ArrayList<Integer> getCount() {
        ArrayList<Integer> count = new ArrayList<>();
        // Each count reads 0 until setCount has run.
        count.add(preferences.getInt(CART_COUNT, 0));
        count.add(preferences.getInt(WISH_COUNT, 0));
        return count;
    }

    /**
     * Both counts are always written together, so updating one means passing the other's current
     * value.
     */
    public void setCount(int cart, int wish) {
        preferences.edit().putInt(CART_COUNT, cart).putInt(WISH_COUNT, wish).apply();
    }
}
