/*
 * Holds an installment plan's id, name and list of month options, and moves them across a Parcel.
 * writeToParcel writes id, name and then the typed list, and the Parcel constructor reads them
 * back in that order using AttributeInfo.CREATOR.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An installment plan; each month option holds the months as name and the interest as text.
 */
public class Installment implements Parcelable {

    private String id;
    private String name;
    private ArrayList<AttributeInfo> months;

    public Installment() {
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

    public ArrayList<AttributeInfo> getMonths() {
        return months;
    }

    public void setMonths(ArrayList<AttributeInfo> months) {
        this.months = months;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeTypedList stores the list length before the items, so the reading side can tell a
        // null list from an empty one.
        dest.writeTypedList(this.months);
    }

    public Installment(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Reads fields in exactly the order writeToParcel wrote them; reordering either side
        // misreads every later field.
        this.months = in.createTypedArrayList(AttributeInfo.CREATOR);
    }

    public static final Parcelable.Creator<Installment> CREATOR = new Parcelable.Creator<Installment>() {
        @Override
        public Installment createFromParcel(Parcel source) {
            return new Installment(source);
        }

        @Override
        public Installment[] newArray(int size) {
            return new Installment[size];
        }
    };
}
