/*
 * Builds a form post from the customer id, zone, country and address id, then turns the answer's
 * "shipping" array into Shipping objects through ShippingOptionParser and passes them, with the
 * status, to the listener given at construction.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.Shipping;
import com.mivilix.eg.parser.ShippingOptionParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the shipping options (with their quotes) for the customer's cart and address.
 */
public class GetShippingOptions extends FormPost {

    private final OnGetQuote listener;

    public GetShippingOptions(OnGetQuote listener, String user, String zone_id, String country_id, String address_id) {
        this.listener = listener;
        put("customer_id", user);
        put("zone_id", zone_id);
        put("country_id", country_id);
        put("address_id", address_id);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        // optJSONArray gives null when "shipping" is missing or is not an array, and that value
        // goes to the parser as it is.
        listener.setOnGetQuote(status, new ShippingOptionParser().parseShipping(answer.optJSONArray("shipping")));
    }

    public interface OnGetQuote {
        void setOnGetQuote(int status, ArrayList<Shipping> shippings);
    }
}
