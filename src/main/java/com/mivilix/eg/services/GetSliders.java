/*
 * Posts no fields of its own, and one answer feeds three parsers. SlidersParser and MenuParser
 * each read the whole answer object, while AddressParser gets only the "countries" array; the
 * listener receives the status and all three lists in one call.
 */
package com.mivilix.eg.services;

import com.mivilix.eg.models.Category;
import com.mivilix.eg.models.Country;
import com.mivilix.eg.models.Slider;
import com.mivilix.eg.parser.AddressParser;
import com.mivilix.eg.parser.MenuParser;
import com.mivilix.eg.parser.SlidersParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the home screen: the sliders (with banners and the vodafone config), the category menu
 * and the countries.
 */
public class GetSliders extends FormPost {

    private final OnGetSliders listener;

    public GetSliders(OnGetSliders listener) {
        this.listener = listener;
    }

    @Override
    protected void onAnswer(int status, JSONObject answer) {
        // All three lists are built from the same answer before the listener is called, so they
        // always arrive together.
        listener.setOnGetSliders(status, new SlidersParser().parseSliders(answer),
                new MenuParser().parseCategories(answer),
                new AddressParser().parseCountries(answer.optJSONArray("countries")));
    }

    public interface OnGetSliders {
        void setOnGetSliders(int status, ArrayList<Slider> sliders, ArrayList<Category> categories, ArrayList<Country> countries);
    }
}
