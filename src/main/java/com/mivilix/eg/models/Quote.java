/*
 * Holds one shipping quote's id, title, code, cost and text as strings, and moves them across a
 * Parcel, written and read back in the order id, title, code, cost, text.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shipping quote of a shipping option.
 */
public class Quote implements Parcelable {

    /**
     * id has a setter but no getter here, yet it still goes through the Parcel.
     */
    private String id;
    private String title;
    private String code;
    /**
     * cost is kept as a string, and nothing here parses or checks it.
     */
    private String cost;
    private String text;

    public Quote() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.code);
        dest.writeString(this.cost);
        dest.writeString(this.text);
    }

    /**
     * Reads the five strings in writeToParcel's order; a null written there comes back as null
     * here.
     */
    public Quote(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.code = in.readString();
        this.cost = in.readString();
        this.text = in.readString();
    }

    /**
     * Required public static field named CREATOR, which Parcel uses to rebuild Quote objects and
     * arrays.
     */
    public static final Parcelable.Creator<Quote> CREATOR = new Parcelable.Creator<Quote>() {
        @Override
        public Quote createFromParcel(Parcel source) {
            return new Quote(source);
        }

        @Override
        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };
}
