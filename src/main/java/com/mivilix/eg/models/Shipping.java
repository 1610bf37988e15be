package com.mivilix.eg.models;

import java.util.ArrayList;

/**
 * A shipping option with its quotes; the list starts empty, so an option without quotes has no
 * children.
 */
public class Shipping {

    private String id;
    private String sort_order;
    private String title;
    private ArrayList<Quote> quotes = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Quote> getQuotes() {
        return quotes;
    }

    public void setQuotes(ArrayList<Quote> quotes) {
        this.quotes = quotes;
    }
}
