/*
 * Turns server JSON into address and country models. parseAddress reads an object holding an
 * addresses array and a default address id. parseCountries reads an array of countries with nested
 * regions. Both return a new list, empty when the input has nothing usable, and skip malformed
 * entries with a debug log instead of failing. Nothing is kept between calls.
 */
package com.mivilix.eg.parser;

import android.util.Log;

import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.Country;
import com.mivilix.eg.models.Region;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser {

    /**
     * JSON key names used for lookups; def maps to the default key, and TAG is only the log tag.
     */
    private final static String firstname = "firstname";
    private final static String company = "company";
    private final static String lastname = "lastname";
    private final static String address_1 = "address_1";
    private final static String address_2 = "address_2";
    private final static String postcode = "postcode";
    private final static String country_id = "country_id";
    private final static String zone_id = "zone_id";
    private final static String zone_code = "zone_code";
    private final static String zone = "zone";
    private final static String country = "country";
    private final static String TAG = "Archer";
    private final static String addresses = "addresses";
    private final static String name = "name";
    private final static String id = "id";
    private final static String def = "default";
    private final static String address_id = "address_id";
    private final static String regions = "regions";

    public ArrayList<Address> parseAddress(JSONObject jsonObject) {

        ArrayList<Address> items = new ArrayList<Address>();

        JSONArray jsonArray = null;
        // Stays "0" when the default key is missing, and also when the addresses lookup throws
        // first, since both reads share one try block.
        String defaultAddress_id = "0";

        try {
            // If addresses is absent, the catch leaves jsonArray null and the method returns an
            // empty list.
            jsonArray = jsonObject.getJSONArray(addresses);
            defaultAddress_id = jsonObject.getString(def);
        } catch (JSONException e) {

        }

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    Address itemInfo = new Address();
                    // Called on the class, so each call overwrites one class-wide default id; it
                    // runs before the entry is read, so even an entry that later fails still sets
                    // it, while an empty array never sets it.
                    Address.setmDefaultAddress_id(defaultAddress_id);
                    JSONObject itemInfoObject = jsonArray.getJSONObject(i);
                    // All twelve keys are required; getString throws on any missing one, which
                    // drops just this address, logs it and moves on to the next.
                    itemInfo.setAddress_1(itemInfoObject.getString(address_1));
                    itemInfo.setAddress_2(itemInfoObject.getString(address_2));
                    itemInfo.setAddress_id(itemInfoObject.getString(address_id));
                    itemInfo.setCompany(itemInfoObject.getString(company));
                    itemInfo.setCountry(itemInfoObject.getString(country));
                    itemInfo.setFirstname(itemInfoObject.getString(firstname));
                    itemInfo.setLastname(itemInfoObject.getString(lastname));
                    itemInfo.setCountry_id(itemInfoObject.getString(country_id));
                    itemInfo.setPostcode(itemInfoObject.getString(postcode));
                    itemInfo.setZone(itemInfoObject.getString(zone));
                    itemInfo.setZone_id(itemInfoObject.getString(zone_id));
                    itemInfo.setZone_code(itemInfoObject.getString(zone_code));

                    items.add(itemInfo);
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing addresses");
                    continue;
                }
            }
        }


        return items;
    }

    /**
     * Accepts null and returns an empty list.
     */
    public ArrayList<Country> parseCountries(JSONArray jsonArray) {
        ArrayList<Country> items = new ArrayList<Country>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    Country itemInfo = new Country();
                    JSONObject itemInfoObject = jsonArray.getJSONObject(i);
                    // id and name are required; a country missing either is skipped.
                    itemInfo.setId(itemInfoObject.getString(id));
                    itemInfo.setName(itemInfoObject.getString(name));
                    // Regions are optional and all-or-nothing: one bad region throws before
                    // setRegions, so with three regions where the second lacks name, the country
                    // gets no regions at all but is still added.
                    try {
                        JSONArray regionsJson = itemInfoObject.getJSONArray(regions);
                        ArrayList<Region> regions = new ArrayList<Region>();
                        for (int j = 0; j < regionsJson.length(); j++) {
                            Region region = new Region();
                            region.setId(regionsJson.getJSONObject(j).getString(id));
                            region.setName(regionsJson.getJSONObject(j).getString(name));
                            regions.add(region);
                        }
                        itemInfo.setRegions(regions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    items.add(itemInfo);
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing countries");
                    continue;
                }
            }
        }
        return items;
    }
}
