package com.mivilix.eg.services;

import android.app.Activity;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.SearchParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one page (limit rows from start, sorted) of the products matching a search. The answer
 * goes to the fragment, or to the activity when the fragment is null (the activity must then
 * implement OnPostSearch).
 */
public class PostSearch extends FormPost {

    private final OnPostSearch listener;
    private final String start;

    public PostSearch(Activity activity, OnPostSearch fragment, String search, String limit, String start, String sort, String order) {
        this.listener = fragment != null ? fragment : (OnPostSearch) activity;
        this.start = start;
        put("search", search);
        put("limit", limit);
        put("start", start);
        put("sort", sort);
        put("order", order);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnPostSearch(status, new SearchParser().parceSearch(answer.optJSONArray("products")), start,
                answer.optString("share", ""));
    }

    public interface OnPostSearch {
        void setOnPostSearch(int status, ArrayList<Product> products, String start, String share);
    }
}
