package com.mivilix.eg.services;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.CartParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Merges the local cart rows into the customer's server cart and hands back the server cart:
 * status 2 when rows were merged, 1 when there was nothing to merge.
 */
public class SyncCart extends FormPost {

    private final OnSyncCart listener;

    public SyncCart(OnSyncCart listener, String user, ArrayList<Product> products) {
        this.listener = listener;
        JSONArray rows = new JSONArray();
        if (products != null) {
            for (Product product : products) {
                try {
                    rows.put(new JSONObject().put("product_id", product.getId()).put("quantity", product.getCount()));
                } catch (JSONException ignored) {
                }
            }
        }
        put("customer_id", user);
        put("products", rows.toString());
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnSyncCart(status, new CartParser().parceCart(answer.optJSONArray("products")));
    }

    public interface OnSyncCart {
        void setOnSyncCart(int status, ArrayList<Product> products);
    }
}
