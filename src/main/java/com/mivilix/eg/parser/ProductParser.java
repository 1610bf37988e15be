package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.models.AttributeInfo;
import com.mivilix.eg.models.Installment;
import com.mivilix.eg.models.PaymentMothed;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.ProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds attribute groups from a product-detail JSON object; the product's own fields, related
 * products and installments ride on the first group only.
 */
public class ProductParser {

    private static final String description = "description",
            id = "id",
            images = "images",
            popup = "popup",
            image = "image";

    public static final String thumb = "thumb",
            model = "model",
            price = "price",
            special = "special",
            quantity = "quantity",
            manufacturer = "manufacturer",
            reward = "reward",
            name = "name",
            points = "points",
            user_quantity = "user_quantity",
            stock_status = "stock_status",
            manufacturer_image = "manufacturer_image",
            attribute_groups = "attribute_groups",
            attribute_group_id = "attribute_group_id",
            product_id = "product_id";


    public static final String attribute = "attribute",
            text = "text",
            TAG = "Archer";

    /**
     * Each top-level field is read in its own try, so a missing or mistyped key leaves that field
     * unset without stopping the rest. If attribute_groups is missing, the list comes back empty
     * and the parsed product info is dropped.
     */
    public ArrayList<AttributeGroupInfo> parseProductData(JSONObject object) throws JSONException {

        JSONObject itemInfoObject;
        ArrayList<AttributeGroupInfo> items = new ArrayList<>();
        ProductInfo productInfo = new ProductInfo();
        try {
            String s = object.getString(product_id);
            productInfo.setProductId(s);
        } catch (JSONException ignored) {

        }
        try {
            String Products_Names = object.getString(name);
            // "&amp;" is replaced first, then "&quot;" is removed rather than turned into a quote.
            // For example, "A &quot;B&quot; &amp; C" becomes "A B & C", and "&amp;quot;" ends up
            // removed.
            Products_Names = Products_Names.replace("&amp;", "&") ;
            Products_Names = Products_Names.replace("&quot;", "") ;
            productInfo.setName(Products_Names);
        } catch (JSONException ignored) {

        }

        try {
            String Products_des = object.getString(description);
            productInfo.setDescribtion(Products_des);
        } catch (JSONException ignored) {

        }

        try {
            String Products_user_quantity = object.getString(user_quantity);
            productInfo.setUserCount(Products_user_quantity);
        } catch (JSONException ignored) {

        }

        try {
            String Products_Model = object.getString(model);
            Products_Model = Products_Model.replace("&amp;", "&") ;
            Products_Model = Products_Model.replace("&quot;", "") ;
            productInfo.setModel(Products_Model);
        } catch (JSONException ignored) {

        }
        try {
            String Regular_Price = object.getString(price);
            productInfo.setPrice(Regular_Price);
        } catch (JSONException ignored) {

        }
        try {
            String Special_Price = object.getString(special);
            productInfo.setSpecial(Special_Price);
        } catch (JSONException ignored) {

        }
        try {
            // org.json's getInt also takes numeric strings such as "5"; a non-numeric value leaves
            // quantity unset.
            int stock_qty = object.getInt(quantity);
            productInfo.setQuantity(stock_qty);
        } catch (JSONException ignored) {

        }
        try {
            int Reward = object.getInt(reward);
            productInfo.setReward(Reward);
        } catch (JSONException ignored) {

        }

        try {
            int Points = object.getInt(points);
            productInfo.setPoints(Points);
        } catch (JSONException ignored) {

        }
        try {
            String Thumb = object.getString(thumb);
            // Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg"; other characters
            // pass through unchanged.
            Thumb = Thumb.replace(" ", "%20");
            productInfo.setThumb(Thumb);
        } catch (JSONException ignored) {

        }
        try {
            String Manufacturer = object.getString(manufacturer);
            productInfo.setManufacturer(Manufacturer);
        } catch (JSONException ignored) {

        }
        try {
            String Stock_status = object.getString(stock_status);
            productInfo.setStock_status(Stock_status);
        } catch (JSONException ignored) {

        }
        try {
            String Manufacturer_IMG = object.getString(manufacturer_image);
            Manufacturer_IMG = Manufacturer_IMG.replace(" ", "%20");
            productInfo.setManufacturer_image(Manufacturer_IMG);
        } catch (JSONException ignored) {

        }





        ArrayList<String> imagesGallery = new ArrayList<>();
        JSONArray arrayImages = null;
        try {
            arrayImages = object.getJSONArray(images);
        } catch (JSONException ignored) {

        }

        // images is optional, but an entry without popup throws out of this method to the caller.
        if (arrayImages != null) {
            for (int a = 0; a < arrayImages.length(); a++) {
                imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
            }
        }
        productInfo.setImages(imagesGallery);

        JSONArray Attributes;
        ArrayList<Product> Relateds = new ArrayList<>();
        // Related products come from "products" and installments from "installment" on the same
        // object; each is an empty list when its key is missing.
        Relateds = new SlidersParser().parseSlider(object);
        ArrayList<Installment> installments = new ArrayList<>();
        installments = new SlidersParser().parseInstallment(object);
        ArrayList<AttributeInfo> attr ;
        try {
            AttributeGroupInfo itemInfo ;
            JSONArray jsonArray = object.getJSONArray(attribute_groups);
            for (int i = 0; i < jsonArray.length(); i++) {
                itemInfo = new AttributeGroupInfo();
                // groups that can't be read or have no name are skipped
                try {
                    itemInfoObject = jsonArray.getJSONObject(i);
                    if (itemInfoObject == null) {
                        continue;
                    }
                    String Specials_Name = itemInfoObject.getString(name);
                    Specials_Name = Specials_Name.replace("&amp;", "&") ;
                    Specials_Name = Specials_Name.replace("&quot;", "") ;
                    itemInfo.setName(Specials_Name);
                } catch (JSONException ignored) {
                    continue;
                }
                // The group id is optional; a group without it is still kept.
                try {
                    String id = itemInfoObject.getString(attribute_group_id);
                    itemInfo.setAttribute_group_id(id);
                } catch (Exception ignored) {

                }
                // Unlike the id, a missing attribute array jumps to the outer catch. The loop ends
                // and only the groups gathered so far are returned, with no product info attached.
                Attributes = itemInfoObject.getJSONArray(attribute);
                attr = new ArrayList<>();
                for (int j = 0; j < Attributes.length(); j++) {
                    AttributeInfo info = new AttributeInfo();
                    // attributes that can't be read or have no name are skipped
                    try {
                        itemInfoObject = Attributes.getJSONObject(j);
                        if (itemInfoObject != null) {
                            String Atribute_Names = itemInfoObject.getString(name);
                            // Attribute name and text decode only "&amp;"; "&quot;" is kept here,
                            // unlike product and group names.
                            Atribute_Names = Atribute_Names.replace("&amp;", "&") ;
                            info.setName(Atribute_Names);
                            try {
                                String Atribute_Text = itemInfoObject.getString(text);
                                Atribute_Text = Atribute_Text.replace("&amp;", "&") ;
                                info.setText(Atribute_Text);
                            } catch (Exception ignored) {

                            }
                        }
                    } catch (JSONException ignored) {
                        continue;
                    }
                    attr.add(info);
                }
                itemInfo.setAttributes(attr);
                items.add(itemInfo);
            }
            // Product-wide data is set on the first group only, so readers must look for it there.
            // A product without readable groups gets one group to carry it.
            if (items.size() == 0) {
                items.add(new AttributeGroupInfo());
            }
            items.get(0).setProductInfo(productInfo);
            items.get(0).setRelatedProducts(Relateds);
            items.get(0).setInstallmentArrayList(installments);
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing data");
        }

        return items;
    }


    /**
     * Entries that are not objects are skipped. An entry missing id, name or image is logged and
     * dropped, so the result can be shorter than the input.
     */
    public ArrayList<PaymentMothed> getPaymentMethod(JSONArray jsonArray) {
        JSONObject itemInfoAttr;

        ArrayList<PaymentMothed> items = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            PaymentMothed itemPayment = new PaymentMothed();
            try {
                itemInfoAttr = jsonArray.getJSONObject(j);
                if (itemInfoAttr == null) {
                    continue;
                }
            } catch (JSONException ignored) {
                continue;
            }
            try {
                itemPayment.setId(itemInfoAttr.getString("id"));
                itemPayment.setName(itemInfoAttr.getString(name));
                itemPayment.setImage(itemInfoAttr.getString(image));


                items.add(itemPayment);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return items;
    }
}
