/*
 * Posts the twelve registration fields and, when the answer comes, updates the stored sign-in
 * before notifying the activity. The activity is cast to OnPostRegister only in onAnswer, so it
 * must implement that interface by the time the answer comes.
 */
package com.mivilix.eg.services;

import android.app.Activity;

import com.mivilix.eg.settings.Settings;

import org.json.JSONObject;

/**
 * Registers a customer. On status 1 the new customer is stored in Settings (signed in); the
 * activity, which must implement OnPostRegister, gets the status and the server's message.
 */
public class PostRegister extends FormPost {

    /**
     * Serves both as the Context for Settings and as the callback target.
     */
    private final Activity activity;

    public PostRegister(Activity activity, String email, String password, String telephone, String postcode,
                        String newsletter, String firstname, String lastname, String address_1,
                        String address_2, String zone_id, String country_id, String company) {
        this.activity = activity;
        put("email", email);
        put("password", password);
        put("telephone", telephone);
        put("postcode", postcode);
        put("newsletter", newsletter);
        put("firstname", firstname);
        put("lastname", lastname);
        put("address_1", address_1);
        put("address_2", address_2);
        put("zone_id", zone_id);
        put("country_id", country_id);
        put("company", company);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        // Settings is written before the callback, so the activity already sees the new customer
        // when it is told of success. Any other status leaves the stored user unchanged, and a
        // missing answer field is stored as "".
        if (status == 1)
            new Settings(activity).setUserInfo(answer.optString("customer_id", ""), answer.optString("firstname", ""),
                    answer.optString("lastname", ""), answer.optString("email", ""));
        ((OnPostRegister) activity).setOnPostRegister(status, answer.optString("message", ""));
    }

    public interface OnPostRegister {
        void setOnPostRegister(int status, String message);
    }
}
