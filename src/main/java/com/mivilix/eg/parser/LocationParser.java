/*
 * Converts a JSON array of locations, each with a name and a nested stores array, into Location
 * models holding Store lists. Any JSONException inside one location, including one from a single
 * bad store, drops the whole location with a debug log. The other locations are still parsed. Null
 * input yields an empty list.
 */
package com.mivilix.eg.parser;

import android.text.Html;
import android.util.Log;

import com.mivilix.eg.models.Location;
import com.mivilix.eg.models.Store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {

    private static final String name = "name";
    private static final String stores = "stores";
    private static final String storelocator_id = "storelocator_id";
    private static final String point_a = "point_a";
    private static final String point_l = "point_l";
    private static final String thumb = "thumb";
    private static final String popup = "popup";
    private static final String description = "description";
    private static final String TAG = "Archer";

    public ArrayList<Location> parseLocations(JSONArray jsonArray) {
        ArrayList<Location> items = new ArrayList<Location>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    Location location = new Location();

                    JSONObject itemInfoObject = jsonArray.getJSONObject(i);

                    location.setName(itemInfoObject.getString(name));

                    JSONArray storesJson = itemInfoObject.getJSONArray(stores);

                    ArrayList<Store> storeArrayList = new ArrayList<>();

                    // Each store needs all seven keys: name, storelocator_id, point_a, point_l,
                    // thumb, popup and description.
                    for (int j = 0; j < storesJson.length(); j++) {
                        JSONObject storeObject = storesJson.getJSONObject(j);
                        Store store = new Store();
                        store.setName(storeObject.getString(name));
                        store.setStorelocator_id(storeObject.getString(storelocator_id));
                        store.setPoint_a(storeObject.getString(point_a));
                        store.setPoint_l(storeObject.getString(point_l));
                        store.setThumb(storeObject.getString(thumb));
                        store.setPopup(storeObject.getString(popup));
                        // The description arrives as HTML; Html.fromHtml parses it and
                        // String.valueOf keeps only its text, so tags are removed and entities
                        // such as &amp; become plain characters.
                        store.setDescription(String.valueOf(Html.fromHtml(storeObject.getString(description))));

                        storeArrayList.add(store);

                    }
                    location.setStores(storeArrayList);

                    items.add(location);

                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing location");
                    continue;
                }
            }
        }
        return items;
    }
}
