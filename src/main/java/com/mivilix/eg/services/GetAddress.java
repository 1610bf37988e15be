/*
 * Posts customer_id, then hands the listener the answer's status plus the addresses that
 * AddressParser builds from the whole answer.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.Address;
import com.mivilix.eg.parser.AddressParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the customer's addresses (and which one is the default).
 */
public class GetAddress extends FormPost {

    private final OnGetAddress listener;

    public GetAddress(OnGetAddress listener, String user) {
        this.listener = listener;
        // A null user leaves customer_id out of the request, because FormPost skips null fields.
        put("customer_id", user);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnGetAddress(status, new AddressParser().parseAddress(answer));
    }

    public interface OnGetAddress {
        void setOnGetAddress(int status, ArrayList<Address> addresses);
    }
}
