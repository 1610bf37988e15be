/*
 * Posts customer_id, then passes the listener the status and CartParser's list built from the
 * answer's products array.
 */
package com.mivilix.eg.services;

import android.app.Activity;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.CartParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the customer's server cart.
 */
public class GetCart extends FormPost {

    private final OnGetCart listener;

    public GetCart(OnGetCart listener, Activity activity, String user) {
        this.listener = listener;
        put("customer_id", user);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        // optJSONArray gives null when products is missing or is not an array, and that null goes
        // straight to parceCart.
        listener.setOnGetCart(status, new CartParser().parceCart(answer.optJSONArray("products")));
    }

    public interface OnGetCart {
        void setOnGetCart(int status, ArrayList<Product> products);
    }
}
