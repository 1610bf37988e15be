/*
 * Builds cart Product models from a JSON array of cart lines, each with an optional gallery of
 * popup image URLs. Lines that lack a required key, or whose price is the text null, are left out.
 * The result is a new list, empty for null input.
 */
package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartParser {

    private final static String name = "name";
    private final static String price = "price";
    private final static String TAG = "Archer";
    private final static String count = "count";
    private final static String image = "image";
    private final static String url = "url";
    private final static String product_id = "product_id";
    private final static String products = "products";
    private final static String popup = "popup";
    private final static String images = "images";

    /**
     * Each line needs product_id, image, name, count, url and price; a missing key logs and skips
     * only that line.
     */
    public ArrayList<Product> parceCart(JSONArray jsonArray) {
        ArrayList<Product> items = new ArrayList<Product>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    JSONObject itemInfoObject = jsonArray.getJSONObject(i);

                    Product product = new Product();

                    product.setId(itemInfoObject.getString(product_id));
                    product.setImage(itemInfoObject.getString(image));
                    product.setName(itemInfoObject.getString(name));
                    product.setCount(itemInfoObject.getString(count));
                    product.setLink(itemInfoObject.getString(url));
                    product.setPrice(itemInfoObject.getString(price));

                    ArrayList<String> imagesGallery = new ArrayList<>();

                    // Images are optional: a missing images array, or any entry without popup,
                    // skips setImages, leaving the product's images unset while the product is
                    // still kept.
                    try {

                        JSONArray arrayImages = itemInfoObject.getJSONArray(images);

                        if (arrayImages != null) {
                            for (int a = 0; a < arrayImages.length(); a++) {
                                imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
                            }
                        }

                        product.setImages(imagesGallery);

                    } catch (JSONException e) {
                    }
                    // org.json's getString turns a JSON null value into the string "null", so this
                    // drops lines whose price is null in the payload.
                    if (!product.getPrice().equals("null") &&product.getPrice()!=null)
                    items.add(product);
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing cart");
                    continue;
                }
            }
        }
        return items;
    }
}
