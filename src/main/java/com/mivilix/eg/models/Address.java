package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer's address. The default address id is shared by all addresses of the last parsed
 * list (static).
 */
public class Address implements Parcelable {

    private static String mDefaultAddress_id = "0";

    private String address_id;
    private String firstname;
    private String lastname;
    private String company;
    private String address_1;
    private String address_2;
    private String postcode;
    private String country;
    private String country_id;
    private String zone;
    private String zone_id;
    private String zone_code;

    public Address() {
    }

    public static String getmDefaultAddress_id() {
        return mDefaultAddress_id;
    }

    public static void setmDefaultAddress_id(String defaultAddress_id) {
        mDefaultAddress_id = defaultAddress_id;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_code(String zone_code) {
        this.zone_code = zone_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; the static default id is not written.
        dest.writeString(this.address_id);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.company);
        dest.writeString(this.address_1);
        dest.writeString(this.address_2);
        dest.writeString(this.postcode);
        dest.writeString(this.country);
        dest.writeString(this.country_id);
        dest.writeString(this.zone);
        dest.writeString(this.zone_id);
        dest.writeString(this.zone_code);
    }

    public Address(Parcel in) {
        this.address_id = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.company = in.readString();
        this.address_1 = in.readString();
        this.address_2 = in.readString();
        this.postcode = in.readString();
        this.country = in.readString();
        this.country_id = in.readString();
        this.zone = in.readString();
        this.zone_id = in.readString();
        this.zone_code = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
