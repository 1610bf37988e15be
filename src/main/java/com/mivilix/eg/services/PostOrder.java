package com.mivilix.eg.services;

import org.json.JSONObject;

/**
 * Places an order from the customer's server cart (status 1), which the server then empties.
 * Hands on the payment URL ("" when the method needs none) and the confirmation text.
 */
public class PostOrder extends FormPost {

    private final OnPostOrder listener;

    public PostOrder(OnPostOrder listener, String user, String address_id, String payment_id,
                     String shipping_code, String shipping_cost, String comment) {
        this.listener = listener;
        put("customer_id", user);
        put("address_id", address_id);
        put("payment_id", payment_id);
        put("shipping_code", shipping_code);
        put("shipping_cost", shipping_cost);
        put("comment", comment);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnPostOrder(status, answer.optString("payment_url", ""), answer.optString("text", ""));
    }

    public interface OnPostOrder {
        void setOnPostOrder(int status, String payment_url, String text);
    }
}
