package com.mivilix.eg.services;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.CartParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sets the quantity of a product in the customer's server cart and hands back the cart. Status 0
 * when the stock is short or the product unknown.
 */
public class PostProductCart extends FormPost {

    private final OnPostProductCart listener;

    public PostProductCart(OnPostProductCart listener, String user, String product_id, String quantity) {
        this.listener = listener;
        put("customer_id", user);
        put("product_id", product_id);
        put("quantity", quantity);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnPostProductCart(status, new CartParser().parceCart(answer.optJSONArray("products")));
    }

    public interface OnPostProductCart {
        void setOnPostProductCart(int status, ArrayList<Product> products);
    }
}
