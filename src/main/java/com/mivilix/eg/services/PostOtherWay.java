package com.mivilix.eg.services;

import org.json.JSONObject;

/**
 * Sends a request to buy another way (wholesale, installment, points...; type tells which).
 * Status 1 when stored; on 0 the phone and e-mail errors are "" for a field that is fine.
 */
public class PostOtherWay extends FormPost {

    private final OnPostOtherWay listener;

    public PostOtherWay(OnPostOtherWay listener, String name, String telephone, String email, String quantity,
                        String type, String comment, String product_id, String coupon, String extra,
                        String deposit, String months) {
        this.listener = listener;
        put("name", name);
        put("telephone", telephone);
        put("email", email);
        put("quantity", quantity);
        put("type", type);
        put("comment", comment);
        put("product_id", product_id);
        put("coupon", coupon);
        put("extra", extra);
        put("deposit", deposit);
        put("months", months);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnPostOtherWay(status, answer.optString("message", ""),
                answer.optString("error_telephone", ""), answer.optString("error_email", ""));
    }

    public interface OnPostOtherWay {
        void setOnPostOtherWay(int status, String message, String phoneError, String emailError);
    }
}
