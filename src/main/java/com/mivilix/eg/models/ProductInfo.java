/*
 * Holds the product-wide values of a product page, as strings, three ints and an image list, and
 * carries them across a Parcel. writeToParcel writes all fifteen fields in one fixed order. The
 * Parcel constructor reads them back in the same order: strings with readString, quantity, reward
 * and points with readInt, and images with createStringArrayList. model, reward, points,
 * manufacturer and manufacturer_image have setters but no getters here, yet still travel through
 * the Parcel.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The product-wide fields of a product page, carried by its first attribute group.
 */
public class ProductInfo implements Parcelable {

    private String productId;
    private String name;
    private String describtion;
    private String userCount;
    private String model;
    /**
     * price and special are kept as text and nothing here parses them, so any comparison needs
     * parsing first.
     */
    private String price;
    private String special;
    /**
     * quantity, reward and points are ints, so an unset value reads as 0 rather than null, unlike
     * the string fields.
     */
    private int quantity;
    private int reward;
    private int points;
    private String thumb;
    private String manufacturer;
    private String stock_status;
    private String manufacturer_image;
    private ArrayList<String> images;

    public ProductInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribtion() {
        return describtion;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setModel(String model) {
        this.model = model;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getStock_status() {
        return stock_status;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public void setManufacturer_image(String manufacturer_image) {
        this.manufacturer_image = manufacturer_image;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.productId);
        dest.writeString(this.name);
        dest.writeString(this.describtion);
        dest.writeString(this.userCount);
        dest.writeString(this.model);
        dest.writeString(this.price);
        dest.writeString(this.special);
        // The three ints sit between special and thumb in the stream, and the constructor must
        // read them at the same point with readInt.
        dest.writeInt(this.quantity);
        dest.writeInt(this.reward);
        dest.writeInt(this.points);
        dest.writeString(this.thumb);
        dest.writeString(this.manufacturer);
        dest.writeString(this.stock_status);
        dest.writeString(this.manufacturer_image);
        // Written last with writeStringList, which stores the length first so null and empty lists
        // come back as they were.
        dest.writeStringList(this.images);
    }

    /**
     * Each read takes the next value from the stream, so this order must match writeToParcel field
     * for field; one missing read shifts every later value.
     */
    public ProductInfo(Parcel in) {
        this.productId = in.readString();
        this.name = in.readString();
        this.describtion = in.readString();
        this.userCount = in.readString();
        this.model = in.readString();
        this.price = in.readString();
        this.special = in.readString();
        this.quantity = in.readInt();
        this.reward = in.readInt();
        this.points = in.readInt();
        this.thumb = in.readString();
        this.manufacturer = in.readString();
        this.stock_status = in.readString();
        this.manufacturer_image = in.readString();
        this.images = in.createStringArrayList();
    }

    /**
     * Parcelable requires a public static field with exactly this name, and Parcel uses it to
     * rebuild ProductInfo objects and arrays.
     */
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
