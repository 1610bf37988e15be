/*
 * Parses a response of product sliders, each with products, banners and a bilingual config, and
 * parses stand-alone product, price, installment and banner arrays. parseSliders reads the
 * top-level values once. For each slider it builds the products and then calls parseBanners on the
 * same top-level object, so every slider gets its own freshly built copy of one banner list.
 * parseSlider and parseInstallment are also used by ProductParser on a product object. Every
 * method returns a non-null list, possibly empty or partial, and no state is kept between calls.
 */
package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.AttributeInfo;
import com.mivilix.eg.models.Banner;
import com.mivilix.eg.models.Config;
import com.mivilix.eg.models.Installment;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.Slider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidersParser {

    /**
     * JSON key names; the config key's value is also stored as the index of the Config built in
     * parseSliders.
     */
    private static final String id = "id",
            slider_name = "slider_name",
            TAG = "Archer",
            products = "products",
            product_id = "product_id",
            image = "image",
            price = "price",
            special = "special",
            name = "name",
            url = "url",
            sliders = "sliders",
            popup = "popup",
            advertising = "advertising",
            images = "images",
            installment = "installment",
            options = "options",
            months = "months",
            interest = "interest",
            banners = "banners",
            thumb = "thumb",
            link = "link",
            main_image = "main_image",
            category_id = "category_id",
            vodafone = "vodafone",
            vodafone_en = "vodafone_en",
            vodafone_ar = "vodafone_ar",
            slider = "slider";

    public ArrayList<Slider> parseSliders(JSONObject responseObject) {

        JSONArray sliderJsonArray = null;
        boolean isAdvertising = false;
        JSONObject vodafoneObj = null;
        Config vodafoneConfig = null;
        // The three top-level reads share one try, so their order matters. A missing "sliders"
        // array also skips reading the advertising flag and the config object, leaving them false
        // and null. A missing flag likewise skips the config.
        try {
            sliderJsonArray = responseObject.getJSONArray(sliders);
            isAdvertising = responseObject.getBoolean(advertising);
            vodafoneObj = responseObject.getJSONObject(vodafone);
        } catch (JSONException ignored) {
        }


        // The config is built only when both the Arabic and the English strings are present; if
        // either is missing it stays null and no slider gets one.
        if (vodafoneObj != null) {
            try {
                String vodafone_arString = vodafoneObj.getString(vodafone_ar);
                String vodafone_enString = vodafoneObj.getString(vodafone_en);
                vodafoneConfig = new Config();
                vodafoneConfig.setEnglish(vodafone_enString);
                vodafoneConfig.setArabic(vodafone_arString);
                vodafoneConfig.setIndex(vodafone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject itemInfoObject;
        ArrayList<Slider> items = new ArrayList<>();
        if (sliderJsonArray != null) {
            for (int i = 0; i < sliderJsonArray.length(); i++) {

                try {
                    Slider slider = new Slider();
                    // All sliders get the same advertising value, chosen from the top-level flag,
                    // and share the one Config instance built above.
                    if (isAdvertising) {
                        slider.setAdvertising("yes");
                    } else
                        slider.setAdvertising("shop.owner@mail.example");
                    if (vodafoneConfig != null) {
                        slider.setVodafone(vodafoneConfig);
                    }
                    itemInfoObject = sliderJsonArray.getJSONObject(i);
                    // A slider needs "id", "slider_name" and a "products" array. Any failure
                    // inside it drops the entire slider with a log line, including one product
                    // missing "product_id", "image", "name", "url" or "price".
                    slider.setId(itemInfoObject.getString(id));


                    slider.setSlider_name(itemInfoObject.getString(slider_name));


                    JSONArray productJson = itemInfoObject.getJSONArray(products);
                    ArrayList<Product> productArrayList = new ArrayList<>();

                    JSONObject productInfoObject;
                    for (int j = 0; j < productJson.length(); j++) {

                        productInfoObject = productJson.getJSONObject(j);
                        Product product = new Product();

                        product.setId(productInfoObject.getString(product_id));


                        product.setImage(productInfoObject.getString(image));


                        product.setName(productInfoObject.getString(name));

                        // Only slider products get a link; parseSlider leaves it unset.
                        product.setLink(productInfoObject.getString(url));


                        try {
                            product.setSpecial(productInfoObject.getString(special));
                        } catch (JSONException ignored) {

                        }


                        product.setPrice(productInfoObject.getString(price));


                        ArrayList<String> imagesGallery = new ArrayList<>();
                        // A product without "images" keeps an empty gallery, but an image entry
                        // without "popup" throws and drops the whole slider.
                        JSONArray arrayImages = null;
                        try {
                            arrayImages = productInfoObject.getJSONArray(images);
                        } catch (JSONException ignored) {

                        }

                        if (arrayImages != null) {
                            for (int a = 0; a < arrayImages.length(); a++) {
                                imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
                            }
                        }


                        product.setImages(imagesGallery);


                        productArrayList.add(product);

                    }
                    slider.setProducts(productArrayList);
                    slider.setBanners(parseBanners(responseObject));

                    items.add(slider);
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing Sliders");
                }

            }
        }


        return items;
    }

    /**
     * Builds products that carry only an id and a price. Each entry fails on its own, so one
     * missing "product_id" or "price" drops just that entry and prints its stack trace. A null
     * array returns an empty list.
     */
    public ArrayList<Product> parsePrices(JSONArray prices) {

        JSONObject productInfoObject;

        ArrayList<Product> productArrayList = new ArrayList<>();
        if (prices != null) {
            for (int j = 0; j < prices.length(); j++) {
                try {
                    productInfoObject = prices.getJSONObject(j);
                    Product product = new Product();

                    product.setId(productInfoObject.getString(product_id));

                    product.setPrice(productInfoObject.getString(price));

                    productArrayList.add(product);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        return productArrayList;
    }

    /**
     * Reads the object's "products" array into products with id, image, name, price, optional
     * special and gallery. One try surrounds the whole loop, so the first bad product stops
     * parsing and only earlier ones are returned. For example, with entries 0 and 1 complete and
     * entry 2 missing "name", the list holds two.
     */
    public ArrayList<Product> parseSlider(JSONObject responseObject) {

        JSONArray productJson;
        ArrayList<Product> productArrayList = new ArrayList<>();
        try {

            productJson = responseObject.getJSONArray(products);
            JSONObject productInfoObject;


            for (int j = 0; j < productJson.length(); j++) {
                productInfoObject = productJson.getJSONObject(j);
                Product product = new Product();

                product.setId(productInfoObject.getString(product_id));


                product.setImage(productInfoObject.getString(image));


                product.setName(productInfoObject.getString(name));


                product.setPrice(productInfoObject.getString(price));


                try {
                    product.setSpecial(productInfoObject.getString(special));
                } catch (JSONException ignored) {

                }


                ArrayList<String> imagesGallery = new ArrayList<>();
                JSONArray arrayImages = null;
                try {
                    arrayImages = productInfoObject.getJSONArray(images);
                } catch (JSONException ignored) {

                }

                if (arrayImages != null) {
                    for (int a = 0; a < arrayImages.length(); a++) {
                        imagesGallery.add(arrayImages.getJSONObject(a).getString(popup));
                    }
                }


                product.setImages(imagesGallery);


                productArrayList.add(product);

            }
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing Sliders");
        }

        return productArrayList;
    }

    /**
     * Each plan needs "id", "name" and an "options" array. Each option's "months" becomes the
     * AttributeInfo name and its "interest" the text. The first failure ends the loop and keeps
     * the plans already added, and a missing "installment" key gives an empty list.
     */
    public ArrayList<Installment> parseInstallment(JSONObject responseObject) {

        JSONArray installmentJson = null;
        try {
            installmentJson = responseObject.getJSONArray(installment);
        } catch (JSONException ignored) {

        }
        JSONObject installmentObject;
        ArrayList<Installment> installmentArrayList = new ArrayList<>();
        if (installmentJson != null) {
            try {
                for (int j = 0; j < installmentJson.length(); j++) {
                    installmentObject = installmentJson.getJSONObject(j);
                    Installment installmentPlan = new Installment();

                    installmentPlan.setId(installmentObject.getString(id));


                    installmentPlan.setName(installmentObject.getString(name));


                    JSONArray arrayMonths = installmentObject.getJSONArray(options);
                    ArrayList<AttributeInfo> monthList = new ArrayList<>();

                    if (arrayMonths != null) {
                        for (int a = 0; a < arrayMonths.length(); a++) {
                            JSONObject jsonObjectMon = arrayMonths.getJSONObject(a);
                            AttributeInfo itemMonth = new AttributeInfo();
                            itemMonth.setName(jsonObjectMon.getString(months));
                            itemMonth.setText(jsonObjectMon.getString(interest));
                            monthList.add(itemMonth);
                        }
                    }


                    installmentPlan.setMonths(monthList);


                    installmentArrayList.add(installmentPlan);

                }
            } catch (JSONException e) {
                Log.d(TAG, "Error parsing Installment");
            }
        }

        return installmentArrayList;
    }

    /**
     * Each banner needs "image", "name", "category_id", "product_id" and "url". The first banner
     * missing one ends parsing, and only the banners before it are returned.
     */
    public ArrayList<Banner> parseBanners(JSONObject responseObject) {

        JSONArray bannersJsonArray = null;
        try {
            bannersJsonArray = responseObject.getJSONArray(banners);
        } catch (JSONException ignored) {

        }
        JSONObject bannerObject;
        ArrayList<Banner> bannerArrayList = new ArrayList<>();
        if (bannersJsonArray != null) {
            try {
                for (int j = 0; j < bannersJsonArray.length(); j++) {
                    bannerObject = bannersJsonArray.getJSONObject(j);
                    Banner banner = new Banner();

                    banner.setImage(bannerObject.getString(image));
                    banner.setName(bannerObject.getString(name));
                    banner.setCategory_id(bannerObject.getString(category_id));
                    banner.setProduct_id(bannerObject.getString(product_id));
                    banner.setUrl(bannerObject.getString(url));


                    bannerArrayList.add(banner);

                }
            } catch (JSONException e) {
                Log.d(TAG, "Error parsing banners");
            }
        }

        return bannerArrayList;
    }

}
