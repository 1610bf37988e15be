/*
 * Holds a menu category's id, name and subcategory list, and carries them across a Parcel.
 * writeToParcel writes the two strings and then the typed list, and the Parcel constructor reads
 * them back in that same order, rebuilding each subcategory through SubCategory.CREATOR.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A menu category with its subcategories.
 */
public class Category implements Parcelable {

    private String category_id;
    private String name;
    private ArrayList<SubCategory> subCategories;

    public Category() {
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category_id);
        dest.writeString(this.name);
        // The list goes last and is written element by element, so each SubCategory must parcel
        // itself in a matching order.
        dest.writeTypedList(this.subCategories);
    }

    public Category(Parcel in) {
        this.category_id = in.readString();
        this.name = in.readString();
        // Must stay in step with writeToParcel, because a change to either side's order shifts
        // every later read.
        this.subCategories = in.createTypedArrayList(SubCategory.CREATOR);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
