/*
 * Holds a payment method's id, name and image string, and moves them across a Parcel as three
 * strings, written and read back in the order id, name, image.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method offered at checkout.
 */
public class PaymentMothed implements Parcelable {

    private String id;
    private String name;
    private String image;

    public PaymentMothed() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // A null field is written as a null string and read back as null, so unset fields survive
        // the round trip.
        dest.writeString(this.image);
    }

    /**
     * Reads in the same order that writeToParcel writes. The CREATOR below calls this constructor
     * to rebuild each object.
     */
    public PaymentMothed(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<PaymentMothed> CREATOR = new Parcelable.Creator<PaymentMothed>() {
        @Override
        public PaymentMothed createFromParcel(Parcel source) {
            return new PaymentMothed(source);
        }

        @Override
        public PaymentMothed[] newArray(int size) {
            return new PaymentMothed[size];
        }
    };
}
