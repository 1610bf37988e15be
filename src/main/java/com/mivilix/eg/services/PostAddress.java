package com.mivilix.eg.services;

import android.app.Activity;

import com.mivilix.eg.models.Address;
import com.mivilix.eg.parser.AddressParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds, edits or deletes (action "add", "edit", "delete") one of the customer's addresses and
 * hands the list after the change to the activity, which must implement OnPostAddress. Null
 * fields are not sent.
 */
public class PostAddress extends FormPost {

    private final OnPostAddress listener;

    public PostAddress(Activity activity, String user, String firstname, String lastname, String company,
                       String address_1, String address_2, String postcode, String country_id,
                       String zone_id, String address_id, String action) {
        this.listener = (OnPostAddress) activity;
        put("customer_id", user);
        put("firstname", firstname);
        put("lastname", lastname);
        put("company", company);
        put("address_1", address_1);
        put("address_2", address_2);
        put("postcode", postcode);
        put("country_id", country_id);
        put("zone_id", zone_id);
        put("address_id", address_id);
        put("action", action);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnPostAddress(status, new AddressParser().parseAddress(answer));
    }

    public interface OnPostAddress {
        void setOnPostAddress(int status, ArrayList<Address> addresses);
    }
}
