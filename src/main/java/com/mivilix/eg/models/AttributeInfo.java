package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name and text pair: a product attribute, or an installment option (months, interest).
 */
public class AttributeInfo implements Parcelable {

    private String name;
    private String text;

    public AttributeInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        dest.writeString(this.name);
        dest.writeString(this.text);
    }

    public AttributeInfo(Parcel in) {
        this.name = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<AttributeInfo> CREATOR = new Parcelable.Creator<AttributeInfo>() {
        @Override
        public AttributeInfo createFromParcel(Parcel source) {
            return new AttributeInfo(source);
        }

        @Override
        public AttributeInfo[] newArray(int size) {
            return new AttributeInfo[size];
        }
    };
}
