/*
 * Posts with no fields, then passes the listener the status and the parsed payment methods.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.PaymentMothed;
import com.mivilix.eg.parser.ProductParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the payment methods.
 */
public class GetPaymentMethods extends FormPost {

    private final OnGetPayMentMethods listener;

    public GetPaymentMethods(OnGetPayMentMethods listener) {
        this.listener = listener;
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        JSONArray methods = answer.optJSONArray("payment_methods");
        // A missing or non-array payment_methods gives an empty list rather than null. A failed
        // request also ends this way, since FormPost then passes an empty object.
        listener.setOnGetPayMentMethods(status, methods == null ? new ArrayList<PaymentMothed>()
                : new ProductParser().getPaymentMethod(methods));
    }

    public interface OnGetPayMentMethods {
        void setOnGetPayMentMethods(int status, ArrayList<PaymentMothed> methods);
    }
}
