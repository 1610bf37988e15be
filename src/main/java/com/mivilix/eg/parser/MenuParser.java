/*
 * Builds category menus from JSON in two shapes. parseCategories reads a menu array of categories,
 * each with subcategories that carry a url. parseSubCategories reads subcategories that carry
 * product lists instead, each product with an optional special price and an optional popup image
 * gallery. Both return a new list and drop a whole entry on any JSONException inside it, so one
 * bad nested item removes its parent.
 */
package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.Category;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.SubCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser {

    private final static String name = "name";
    private final static String category_id = "category_id";
    private final static String image = "image";
    private final static String url = "url";
    private final static String subcategory = "subcategory";
    private final static String TAG = "Archer";
    private final static String products = "products";
    private final static String price = "price";
    private final static String product_id = "product_id";
    private final static String images = "images";
    private final static String popup = "popup";
    private final static String special = "special";
    private final static String menu = "menu";

    public ArrayList<Category> parseCategories(JSONObject jsonObject) {
        ArrayList<Category> items = new ArrayList<Category>();

        JSONArray jsonArray = null;
        try {
            // A missing menu key leaves jsonArray null and yields an empty list.
            jsonArray = jsonObject.getJSONArray(menu);
        }catch (JSONException e){}

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    Category category = new Category();

                    JSONObject itemInfoObject = jsonArray.getJSONObject(i);

                    category.setCategory_id(itemInfoObject.getString(category_id));
                    category.setName(itemInfoObject.getString(name));

                    // subcategory is required, and each subcategory needs category_id, name, image
                    // and url; one bad subcategory drops its whole category.
                    JSONArray subCategories = itemInfoObject.getJSONArray(subcategory);

                    ArrayList<SubCategory> categoryArrayList = new ArrayList<>();

                    for(int j = 0; j < subCategories.length(); j++) {

                        JSONObject subCategoryObject = subCategories.getJSONObject(j);

                        SubCategory sCategory = new SubCategory();

                        sCategory.setCategory_id(subCategoryObject.getString(category_id));
                        sCategory.setName(subCategoryObject.getString(name));
                        sCategory.setImage(subCategoryObject.getString(image));
                        sCategory.setUrl(subCategoryObject.getString(url));

                        categoryArrayList.add(sCategory);
                    }
                    category.setSubCategories(categoryArrayList);

                    items.add(category);

                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing Menu");
                    continue;
                }
            }
        }
        return items;
    }

    /**
     * Expects a non-null array, since length() is called on it directly; subcategories here need
     * category_id, name, image and products, but no url.
     */
    public ArrayList<SubCategory> parseSubCategories(JSONArray subCategories) {

        ArrayList<SubCategory> categoryArrayList = new ArrayList<>();

        for(int j = 0; j < subCategories.length(); j++) {
            try {
                JSONObject subCategoryObject = subCategories.getJSONObject(j);

                SubCategory sCategory = new SubCategory();

                sCategory.setCategory_id(subCategoryObject.getString(category_id));
                sCategory.setName(subCategoryObject.getString(name));
                sCategory.setImage(subCategoryObject.getString(image));

                JSONArray productJson = subCategoryObject.getJSONArray(products);
                ArrayList<Product> productArrayList = new ArrayList<>();
                for (int i = 0;i < productJson.length(); i++ ){
                    JSONObject productInfoObject = productJson.getJSONObject(i);
                    Product product = new Product();
                    // product_id, image, name, url and price are required; a product missing any
                    // of them skips this whole subcategory, with the stack trace printed.
                    product.setId(productInfoObject.getString(product_id));
                    product.setImage(productInfoObject.getString(image));
                    product.setName(productInfoObject.getString(name));
                    product.setLink(productInfoObject.getString(url));
                    product.setPrice(productInfoObject.getString(price));
                    // special is optional; when it is absent, the product's special stays unset.
                    try {
                        product.setSpecial(productInfoObject.getString(special));
                    }catch (JSONException e){

                    }
                    ArrayList<String> imagesGallery = new ArrayList<>();

                    // A missing images array just leaves the gallery empty, but an entry without
                    // popup throws to the outer catch and drops the subcategory.
                    JSONArray arrayImages = null;
                    try {
                        arrayImages = productInfoObject.getJSONArray(images);
                    }catch (JSONException e){}

                    if (arrayImages != null) {
                        for (int a = 0; a < arrayImages.length(); a++) {
                            imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
                        }
                    }
                    product.setImages(imagesGallery);

                    productArrayList.add(product);
                }
                sCategory.setProducts(productArrayList);

                categoryArrayList.add(sCategory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categoryArrayList;
    }

}
