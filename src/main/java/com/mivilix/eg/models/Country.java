/*
 * Plain holder for a country's id, name and regions, filled through setters.
 */
package com.mivilix.eg.models;

import java.util.ArrayList;

/**
 * A country with its regions; the region list starts empty.
 */
public class Country {

    private String id;
    private String name;
    /**
     * Starts as an empty list, so getRegions returns null only if setRegions was given null.
     */
    private ArrayList<Region> regions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Region> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<Region> regions) {
        this.regions = regions;
    }
}
