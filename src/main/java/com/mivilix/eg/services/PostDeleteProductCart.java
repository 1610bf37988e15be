/*
 * Sends the customer and product ids. CartParser turns the answer's "products" array into the
 * remaining cart lines, which go to the listener with the status. The callback interface here is
 * OnGetCart, separate from the interfaces of PostProductCart and SyncCart.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.CartParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Removes a product from the customer's server cart and hands back the cart after removal.
 */
public class PostDeleteProductCart extends FormPost {

    private final OnGetCart listener;

    public PostDeleteProductCart(OnGetCart listener, String user, String product_id) {
        this.listener = listener;
        put("customer_id", user);
        put("product_id", product_id);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnGetCart(status, new CartParser().parceCart(answer.optJSONArray("products")));
    }

    public interface OnGetCart {
        void setOnGetCart(int status, ArrayList<Product> products);
    }
}
