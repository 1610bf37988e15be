/*
 * Posts product_id, plus the stored customer id when a context can be found, then parses the
 * answer's product object into attribute groups for the listener.
 */
package com.mivilix.eg.services;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.parser.ProductParser;
import com.mivilix.eg.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one product with its attribute groups. The signed-in customer's id is sent along when the
 * listener (a fragment or a context) gives a context. An empty list means failure.
 */
public class GetProduct extends FormPost {

    private final OnGetProduct listener;

    public GetProduct(OnGetProduct listener, int product_id) {
        this.listener = listener;
        put("product_id", String.valueOf(product_id));
        Context context = null;
        // A fragment supplies its activity, which is null when the fragment is detached, so the
        // customer id is then left out.
        if (listener instanceof Fragment)
            context = ((Fragment) listener).getActivity();
        else if (listener instanceof Context)
            context = (Context) listener;
        if (context != null) {
            // Takes the first entry of the Settings user info as the customer id; a null or empty
            // value is not sent.
            String customer_id = new Settings(context).getUserInfo().get(0);
            if (customer_id != null && !customer_id.equals(""))
                put("customer_id", customer_id);
        }
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        // Starts empty, so a missing product object or a JSONException from the parser reaches the
        // listener as an empty list rather than null.
        ArrayList<AttributeGroupInfo> result = new ArrayList<>();
        JSONObject product = answer.optJSONObject("product");
        if (product != null) {
            try {
                result = new ProductParser().parseProductData(product);
            } catch (JSONException ignored) {
            }
        }
        listener.setOnGetProduct(result);
    }

    public interface OnGetProduct {
        void setOnGetProduct(ArrayList<AttributeGroupInfo> result);
    }
}
