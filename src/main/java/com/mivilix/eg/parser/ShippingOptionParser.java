/*
 * Turns a shipping-methods JSON array into Shipping objects, each holding the list of priced
 * quotes offered under it. Methods and their quote lists fail independently: a bad method is
 * dropped, while a bad quote list only leaves that method without quotes.
 */
package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.Quote;
import com.mivilix.eg.models.Shipping;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingOptionParser {
    private static final String TAG = "Archer";

    private static final String
            code = "code",
            cost = "cost",
            id = "id",
            quote = "quote",
            sort_order = "sort_order",
            tax_class_id = "tax_class_id",
            text = "text",
            title = "title";

    /**
     * A null array returns an empty list. Methods keep input order, and "id", "sort_order" and
     * "title" are required on each.
     */
    public ArrayList<Shipping> parseShipping(JSONArray jsonArray) {
        JSONObject itemInfoObject;
        ArrayList<Shipping> shippings = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Shipping shipping = new Shipping();
                    itemInfoObject = jsonArray.getJSONObject(i);
                    shipping.setId(itemInfoObject.getString(id));
                    shipping.setSort_order(itemInfoObject.getString(sort_order));
                    shipping.setTitle(itemInfoObject.getString(title));
                    try {
                        // A missing "quote" array, or any quote lacking "id", "title", "code",
                        // "cost" or "text", ends the inner loop before setQuotes. The method is
                        // still added, but with no quotes set rather than a partial list.
                        JSONArray jsonArrayQuot = itemInfoObject.getJSONArray(quote);
                        ArrayList<Quote> quotes = new ArrayList<>();
                        for (int j = 0; j < jsonArrayQuot.length(); j++) {
                            JSONObject itemInfoQuote = jsonArrayQuot.getJSONObject(j);
                            // Inside this loop the local quote shadows the key constant of the
                            // same name, so the key can't be referred to here.
                            Quote quote = new Quote();
                            quote.setId(itemInfoQuote.getString(id));

                            quote.setTitle(itemInfoQuote.getString(title));
                            quote.setCode(itemInfoQuote.getString(code));
                            quote.setCost(itemInfoQuote.getString(cost));
                            quote.setText(itemInfoQuote.getString(text));
                            quotes.add(quote);
                        }
                        shipping.setQuotes(quotes);

                    } catch (JSONException e) {
                        Log.d(TAG, "Error parsing quotes ");
                    }
                    shippings.add(shipping);
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing shipping ");
                }

            }
        }

        return shippings;
    }
}
