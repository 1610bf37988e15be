/*
 * Holds a subcategory's id, name, image, url and product list, and moves them across a Parcel. It
 * writes four strings and then the products as a typed list, which are read back in the same order
 * with Product.CREATOR rebuilding each entry. Category parcels its subcategories through this
 * class's CREATOR, so a whole category, subcategory and product tree travels as one Parcel.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A subcategory: a menu entry of a Category, or a product group of a category page.
 */
public class SubCategory implements Parcelable {

    private String category_id;
    private String name;
    private String image;
    private String url;
    private ArrayList<Product> products;

    public SubCategory() {
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category_id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.url);
        // Each Product is written by its own writeToParcel, so this stream grows with every
        // product and every image list inside it.
        dest.writeTypedList(this.products);
    }

    public SubCategory(Parcel in) {
        this.category_id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        // Must come after the four readString calls to mirror the write order.
        this.products = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel source) {
            return new SubCategory(source);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
