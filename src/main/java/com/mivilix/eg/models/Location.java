/*
 * Plain holder for a place's name and its store list, set through setters and with no getters
 * here.
 */
package com.mivilix.eg.models;

import java.util.ArrayList;

/**
 * A named place with its stores.
 */
public class Location {

    private String name;
    private ArrayList<Store> stores;

    public void setName(String name) {
        this.name = name;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
    }
}
