/*
 * Plain holder for one home strip: an id, a name, an advertising string, a Config text and lists
 * of products and banners. All of them are set and read through accessors, with no parsing or
 * checks.
 */
package com.mivilix.eg.models;

import java.util.ArrayList;

/**
 * A named product strip of the home screen, with the home screen's banners, ad flag and
 * vodafone text.
 */
public class Slider {

    private String id;
    private String slider_name;
    /**
     * Kept as a string, so any flag test is a text comparison left to callers.
     */
    private String advertising;
    private Config vodafone;
    /**
     * Both lists stay null until set, so a reader must check for null before iterating.
     */
    private ArrayList<Product> products;
    private ArrayList<Banner> banners;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlider_name() {
        return slider_name;
    }

    public void setSlider_name(String slider_name) {
        this.slider_name = slider_name;
    }

    public String getAdvertising() {
        return advertising;
    }

    public void setAdvertising(String advertising) {
        this.advertising = advertising;
    }

    public Config getVodafone() {
        return vodafone;
    }

    public void setVodafone(Config vodafone) {
        this.vodafone = vodafone;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }
}
