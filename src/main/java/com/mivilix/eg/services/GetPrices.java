package com.mivilix.eg.services;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.SlidersParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the current prices of the given products (ids separated by commas), as products holding
 * just id and price.
 */
public class GetPrices extends FormPost {

    private final OnGetPrices listener;

    public GetPrices(OnGetPrices listener, String productIds) {
        this.listener = listener;
        put("product_ids", productIds);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnGetPrices(status, new SlidersParser().parsePrices(answer.optJSONArray("prices")));
    }

    public interface OnGetPrices {
        void setOnGetPrices(int status, ArrayList<Product> products);
    }
}
