/*
 * Sends the requested page as the "page" field and hands the whole answer object, not a sub-array,
 * to SlidersParser.parseSlider; the resulting products and the status go to the listener.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.Product;
import com.mivilix.eg.parser.SlidersParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the products of one slider page.
 */
public class GetSlider extends FormPost {

    private final OnGetSlider listener;

    public GetSlider(OnGetSlider listener, String page) {
        this.listener = listener;
        put("page", page);
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        listener.setOnGetSlider(status, new SlidersParser().parseSlider(answer));
    }

    public interface OnGetSlider {
        void setOnGetSlider(int status, ArrayList<Product> products);
    }
}
