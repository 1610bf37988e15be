/*
 * Turns a product-detail JSON object into a list of attribute groups, and turns a JSON array into
 * payment methods. parseProductData reads each plain field in its own try, so a missing or
 * mistyped key leaves only that field unset. It then hands the same object to SlidersParser for
 * related products and installment plans, and walks "attribute_groups". The product-wide data is
 * attached to the first group of the result. Names and models have their "&amp;" and "&quot;"
 * entities rewritten, and image URLs have spaces escaped. The class keeps no state between calls,
 * only constant key names.
 */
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

public class ProductParser {

    /**
     * Key names read by the methods below: "description" and "images" come from the product
     * object, "popup" from each gallery entry and "image" from each payment entry.
     */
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
     * Every failure inside this method is caught and logged or ignored except in the gallery loop,
     * which is what the declared JSONException covers. The returned list is never null but may be
     * empty.
     */
    public ArrayList<AttributeGroupInfo> parseProductData(JSONObject object) throws JSONException {

        JSONObject itemInfoObject;
        ArrayList<AttributeGroupInfo> items = new ArrayList<>();
        ProductInfo productInfo = new ProductInfo();
        // Here and in the blocks below, a key that is absent or of the wrong type only skips its
        // setter; later fields are still read.
        try {
            productInfo.setProductId(object.getString(product_id));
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
            productInfo.setDescribtion(object.getString(description));
        } catch (JSONException ignored) {

        }

        try {
            productInfo.setUserCount(object.getString(user_quantity));
        } catch (JSONException ignored) {

        }

        try {
            // The model gets the same entity rewriting as the product name above.
            String Products_Model = object.getString(model);
            Products_Model = Products_Model.replace("&amp;", "&") ;
            Products_Model = Products_Model.replace("&quot;", "") ;
            productInfo.setModel(Products_Model);
        } catch (JSONException ignored) {

        }
        try {
            productInfo.setPrice(object.getString(price));
        } catch (JSONException ignored) {

        }
        try {
            productInfo.setSpecial(object.getString(special));
        } catch (JSONException ignored) {

        }
        try {
            // getInt throws, and so leaves the quantity unset, when the value can't be read as a
            // number; reward and points below behave the same way.
            productInfo.setQuantity(object.getInt(quantity));
        } catch (JSONException ignored) {

        }
        try {
            productInfo.setReward(object.getInt(reward));
        } catch (JSONException ignored) {

        }

        try {
            productInfo.setPoints(object.getInt(points));
        } catch (JSONException ignored) {

        }
        try {
            // Only spaces are percent-encoded, e.g. "img/red shoe.jpg" becomes
            // "img/red%20shoe.jpg"; other characters pass through unchanged.
            String Thumb = object.getString(thumb);
            Thumb = Thumb.replace(" ", "%20");
            productInfo.setThumb(Thumb);
        } catch (JSONException ignored) {

        }
        try {
            productInfo.setManufacturer(object.getString(manufacturer));
        } catch (JSONException ignored) {

        }
        try {
            productInfo.setStock_status(object.getString(stock_status));
        } catch (JSONException ignored) {

        }
        try {
            String Manufacturer_IMG = object.getString(manufacturer_image);
            Manufacturer_IMG = Manufacturer_IMG.replace(" ", "%20");
            productInfo.setManufacturer_image(Manufacturer_IMG);
        } catch (JSONException ignored) {

        }





        // The gallery keeps only the "popup" URL of each image entry, in array order; a missing
        // "images" key gives an empty list rather than null.
        ArrayList<String> imagesGallery = new ArrayList<>();
        JSONArray arrayImages = null;
        try {
            arrayImages = object.getJSONArray(images);
        } catch (JSONException ignored) {

        }

        if (arrayImages != null) {
            // This loop has no try, so an entry that isn't an object, or one without "popup",
            // throws out of parseProductData to the caller.
            for (int a = 0; a < arrayImages.length(); a++) {
                imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
            }
        }
        productInfo.setImages(imagesGallery);

        JSONArray attributesJson;
        // Related products come from this object's "products" array and installment plans from its
        // "installment" array. Both helpers catch their own errors and return an empty or partial
        // list, never null.
        ArrayList<Product> relatedProducts = new SlidersParser().parseSlider(object);
        ArrayList<Installment> installments = new SlidersParser().parseInstallment(object);
        ArrayList<AttributeInfo> attributes ;
        try {
            AttributeGroupInfo itemInfo ;
            // A missing or non-array "attribute_groups" jumps to the catch at the end, so the
            // method returns an empty list and productInfo is never attached.
            JSONArray jsonArray = object.getJSONArray(attribute_groups);
            for (int i = 0; i < jsonArray.length(); i++) {
                itemInfo = new AttributeGroupInfo();
                // groups that can't be read or have no name are skipped
                try {
                    itemInfoObject = jsonArray.getJSONObject(i);
                    if (itemInfoObject == null) {
                        continue;
                    }
                    String groupName = itemInfoObject.getString(name);
                    groupName = groupName.replace("&amp;", "&") ;
                    groupName = groupName.replace("&quot;", "") ;
                    itemInfo.setName(groupName);
                } catch (JSONException ignored) {
                    continue;
                }
                try {
                    // The group id is optional; without it the group is still kept.
                    itemInfo.setAttribute_group_id(itemInfoObject.getString(attribute_group_id));
                } catch (Exception ignored) {

                }
                // This read sits outside the per-group tries, so a group without an "attribute"
                // array ends the whole loop. Groups already added are returned, but the
                // product-wide data below is then not attached to any of them.
                attributesJson = itemInfoObject.getJSONArray(attribute);
                attributes = new ArrayList<>();
                for (int j = 0; j < attributesJson.length(); j++) {
                    AttributeInfo info = new AttributeInfo();
                    // attributes that can't be read or have no name are skipped
                    try {
                        itemInfoObject = attributesJson.getJSONObject(j);
                        if (itemInfoObject != null) {
                            String attributeName = itemInfoObject.getString(name);
                            // Attribute name and text decode only "&amp;"; "&quot;" is kept here,
                            // unlike product and group names.
                            attributeName = attributeName.replace("&amp;", "&") ;
                            info.setName(attributeName);
                            // Text is optional; an attribute without it is still added with only
                            // its name.
                            try {
                                String attributeText = itemInfoObject.getString(text);
                                attributeText = attributeText.replace("&amp;", "&") ;
                                info.setText(attributeText);
                            } catch (Exception ignored) {

                            }
                        }
                    } catch (JSONException ignored) {
                        continue;
                    }
                    attributes.add(info);
                }
                itemInfo.setAttributes(attributes);
                items.add(itemInfo);
            }
            // Product-wide data is set on the first group only, so readers must look for it there.
            // A product without readable groups gets one group to carry it.
            if (items.size() == 0) {
                items.add(new AttributeGroupInfo());
            }
            items.get(0).setProductInfo(productInfo);
            items.get(0).setRelatedProducts(relatedProducts);
            items.get(0).setInstallmentArrayList(installments);
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing data");
        }

        return items;
    }


    /**
     * Builds one PaymentMothed per entry in input order. Entries that aren't objects are skipped
     * silently, and an empty array gives an empty list.
     */
    public ArrayList<PaymentMothed> getPaymentMethod(JSONArray jsonArray) {
        JSONObject paymentObject;

        ArrayList<PaymentMothed> items = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            PaymentMothed itemPayment = new PaymentMothed();
            try {
                paymentObject = jsonArray.getJSONObject(j);
                if (paymentObject == null) {
                    continue;
                }
            } catch (JSONException ignored) {
                continue;
            }
            try {
                // All three setters run before the add, so a missing key drops the partly filled
                // item; e.g. an entry with "id" and "name" but no "image" is printed as a stack
                // trace and not added.
                itemPayment.setId(paymentObject.getString("id"));
                itemPayment.setName(paymentObject.getString(name));
                itemPayment.setImage(paymentObject.getString(image));


                items.add(itemPayment);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return items;
    }
}
