package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A home-screen banner; a tap goes to its category, else its product, else its URL.
 */
public class Banner implements Parcelable {

    private String image;
    private String name;
    private String category_id;
    private String product_id;
    private String url;

    public Banner() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.category_id);
        dest.writeString(this.product_id);
        dest.writeString(this.url);
    }

    public Banner(Parcel in) {
        this.image = in.readString();
        this.name = in.readString();
        this.category_id = in.readString();
        this.product_id = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
