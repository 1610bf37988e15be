/*
 * Plain holder for a store's name, id, the two map point strings, thumb, popup and description. It
 * is filled only through setters, and the class itself offers no getters.
 */
package com.mivilix.eg.models;

/**
 * A store of a Location, with its map point (point_a, point_l), images and plain-text
 * description.
 */
public class Store {

    private String name;
    private String storelocator_id;
    /**
     * Coordinates are kept as strings, so any map use has to parse them first.
     */
    private String point_a;
    private String point_l;
    private String thumb;
    private String popup;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public void setStorelocator_id(String storelocator_id) {
        this.storelocator_id = storelocator_id;
    }

    public void setPoint_a(String point_a) {
        this.point_a = point_a;
    }

    public void setPoint_l(String point_l) {
        this.point_l = point_l;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
