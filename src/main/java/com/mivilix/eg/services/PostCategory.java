package com.mivilix.eg.services;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.SearchParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one page (limit rows from start, sorted) of a category's products. The start sent is
 * handed back so the caller knows whether this is a first page.
 */
public class PostCategory extends FormPost {

    private final OnPostCategory listener;
    private final String start;

    public PostCategory(OnPostCategory listener, String category_id, String limit, String start, String sort, String order) {
        this.listener = listener;
        this.start = start;
        put("category_id", category_id);
        put("limit", limit);
        put("start", start);
        put("sort", sort);
        put("order", order);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnPostCategory(status, new SearchParser().parceSearch(answer.optJSONArray("products")), start);
    }

    public interface OnPostCategory {
        void setOnPostCategory(int status, ArrayList<Product> products, String start);
    }
}
