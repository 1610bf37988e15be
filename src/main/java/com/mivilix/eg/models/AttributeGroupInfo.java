/*
 * Parcelable model that bundles an attribute group's id and name with its attribute list, one
 * ProductInfo, related products and installment options. Bundling them lets the whole set travel
 * between Android components in one Parcel. Plain getters and setters hold the fields.
 * writeToParcel flattens them, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.mivilix.eg.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AttributeGroupInfo implements Parcelable {

    private String attribute_group_id;
    private ArrayList<AttributeInfo> attributes;
    private String name;
    private ProductInfo productInfo;
    private ArrayList<Product> relatedProducts;
    private ArrayList<Installment> installmentArrayList;


    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public AttributeGroupInfo() {
    }

    public ArrayList<Installment> getInstallmentArrayList() {
        return installmentArrayList;
    }

    public void setInstallmentArrayList(ArrayList<Installment> installmentArrayList) {
        this.installmentArrayList = installmentArrayList;
    }

    public ArrayList<Product> getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(ArrayList<Product> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public String getAttribute_group_id() {
        return attribute_group_id;
    }

    public void setAttribute_group_id(String attribute_group_id) {
        this.attribute_group_id = attribute_group_id;
    }

    public ArrayList<AttributeInfo> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<AttributeInfo> attributes) {
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, name, productInfo, attributes, relatedProducts, installments) must
        // match the read order in the Parcel constructor exactly. Changing either one alone
        // misreads every field after the change.
        dest.writeString(this.attribute_group_id);
        dest.writeString(this.name);
        dest.writeParcelable(this.productInfo, flags);
        dest.writeTypedList(this.attributes);
        dest.writeTypedList(this.relatedProducts);
        dest.writeTypedList(this.installmentArrayList);
    }

    public AttributeGroupInfo(Parcel in) {
        this.attribute_group_id = in.readString();
        this.name = in.readString();
        // ProductInfo's class loader lets the parcel find the nested object's class while
        // unmarshalling.
        this.productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        // readTypedList fills an existing list, so the lists must be created before it is called.
        this.attributes = new ArrayList<AttributeInfo>();
        this.relatedProducts = new ArrayList<Product>();
        this.installmentArrayList = new ArrayList<Installment>();
        // Each list is read with its element type's CREATOR in the order it was written; because
        // the lists are created just above, all three are non-null after this constructor,
        // whatever was written.
        in.readTypedList(attributes, AttributeInfo.CREATOR);
        in.readTypedList(relatedProducts, Product.CREATOR);
        in.readTypedList(installmentArrayList, Installment.CREATOR);
    }

    /**
     * Android's Parcel API looks up this static field to rebuild instances from a parcel; newArray
     * gives a typed array of the requested size.
     */
    public static final Parcelable.Creator<AttributeGroupInfo> CREATOR = new Parcelable.Creator<AttributeGroupInfo>() {
        @Override
        public AttributeGroupInfo createFromParcel(Parcel source) {
            return new AttributeGroupInfo(source);
        }

        @Override
        public AttributeGroupInfo[] newArray(int size) {
            return new AttributeGroupInfo[size];
        }
    };

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
