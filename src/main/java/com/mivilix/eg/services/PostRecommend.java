/*
 * Sends one category id, reads the "subcategory" array from the answer and passes the parsed
 * subcategories and the status to the listener.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.SubCategory;
import com.mivilix.eg.parser.MenuParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the subcategories of a category, each with its recommended products.
 */
public class PostRecommend extends FormPost {

    private final OnPostCategory listener;

    public PostRecommend(OnPostCategory listener, String category_id) {
        this.listener = listener;
        put("category_id", category_id);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        // A missing or non-array "subcategory" gives null here. The listener then gets an empty
        // list instead, so MenuParser is never called with null.
        JSONArray subcategory = answer.optJSONArray("subcategory");
        listener.setOnPostCategory(status, subcategory == null ? new ArrayList<SubCategory>()
                : new MenuParser().parseSubCategories(subcategory));
    }

    public interface OnPostCategory {
        void setOnPostCategory(int status, ArrayList<SubCategory> subCategories);
    }
}
