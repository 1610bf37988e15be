/*
 * Turns a search-result JSON array into Product objects, one for each entry that parses, in input
 * order. A null array yields an empty list.
 */
package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser {

    private static final String product_id = "product_id",
            name = "name",
            TAG = "Archer",
            image = "image",
            special = "special",
            url = "url",
            price = "price",
            products = "products",
            popup = "popup",
            images = "images";

    /**
     * Each entry must carry "product_id", "image", "name", "price", "url" and an "images" array
     * whose entries all have "popup". If any of these is missing, the whole entry is logged and
     * dropped; only "special" is optional.
     */
    public ArrayList<Product> parceSearch(JSONArray jsonArray) {
        JSONObject itemInfoObject;
        ArrayList<Product> items = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    itemInfoObject = jsonArray.getJSONObject(i);
                    Product product = new Product();



                        product.setId(itemInfoObject.getString(product_id));



                        product.setImage(itemInfoObject.getString(image));


                        product.setName(itemInfoObject.getString(name));

                        product.setPrice(itemInfoObject.getString(price));


                    try {
                        product.setSpecial(itemInfoObject.getString(special));
                    } catch (JSONException ignored) {

                    }


                        // The "url" value is stored as the product's link.
                        product.setLink(itemInfoObject.getString(url));



                    ArrayList<String> imagesGallery = new ArrayList<>();
                    JSONArray arrayImages;
                    // A missing "images" key throws here and drops the product, instead of giving
                    // it an empty gallery as the other parsers do.
                    arrayImages = itemInfoObject.getJSONArray(images);

                    if (arrayImages != null) {
                        for (int a = 0; a < arrayImages.length(); a++) {
                            imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
                        }
                    }


                    product.setImages(imagesGallery);
                    items.add(product);
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing search");
                }

            }
        }


        return items;
    }
}
