/*
 * Holds one product row's strings, image list and int alarm, and moves them across a Parcel.
 * writeToParcel writes all thirteen fields in a fixed order: strings through writeString, the
 * image list through writeStringList and alarm through writeInt. The Parcel constructor reads them
 * back in that same order, so both sides must change together.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One product row as shown in lists, the cart and the wish list. A non-null loading value marks
 * a placeholder row; a non-null count marks a cart row.
 */
public class Product implements Parcelable {

    private String id;
    private String name;
    private String image;
    /**
     * Prices are kept as text, not numbers, and nothing here parses them.
     */
    private String price;
    private String special;
    private String link;
    private ArrayList<String> images;
    /**
     * Kept as text, so any arithmetic on it needs parsing first. Rows outside the cart may hold
     * null here.
     */
    private String count;
    private String loading;
    /**
     * An int, so it defaults to 0 and, unlike the string fields, is never null; it crosses the
     * Parcel through writeInt and readInt.
     */
    private int alarm;
    private String price2;
    private String pricedate;
    private String price2date;

    public Product() {
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Null for a real product; any value marks a loading placeholder row.
     */
    public String isLoading() {
        return loading;
    }

    public void setLoading(String loading) {
        this.loading = loading;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPricedate() {
        return pricedate;
    }

    public void setPricedate(String pricedate) {
        this.pricedate = pricedate;
    }

    public String getPrice2date() {
        return price2date;
    }

    public void setPrice2date(String price2date) {
        this.price2date = price2date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.price);
        dest.writeString(this.special);
        dest.writeString(this.link);
        // writeStringList records the list length first, so createStringArrayList in the
        // constructor rebuilds null or empty lists as they were.
        dest.writeStringList(this.images);
        dest.writeString(this.count);
        dest.writeString(this.loading);
        // alarm is the only int in the stream, so changing its type means changing both this
        // writeInt and the matching readInt.
        dest.writeInt(this.alarm);
        dest.writeString(this.price2);
        dest.writeString(this.pricedate);
        dest.writeString(this.price2date);
    }

    /**
     * Mirror of writeToParcel: each read takes the next value in the stream, so a skipped or
     * swapped read shifts every later field.
     */
    public Product(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.price = in.readString();
        this.special = in.readString();
        this.link = in.readString();
        this.images = in.createStringArrayList();
        this.count = in.readString();
        this.loading = in.readString();
        this.alarm = in.readInt();
        this.price2 = in.readString();
        this.pricedate = in.readString();
        this.price2date = in.readString();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
