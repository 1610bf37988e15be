package com.mivilix.eg.views;

import android.os.Bundle;

import com.mivilix.eg.R;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.PostSearch;

import java.util.ArrayList;

/**
 * Hosts GridFragment on a category (extras "category" and "category_name"), with sort choices
 * under the shared action bar. The statics are what GridFragment and SearchFragment page with.
 */
public class CategoryActivity extends GridHostActivity implements PostSearch.OnPostSearch, ShopActionBar.OnQuery {

    /**
     * True while no page request is in flight.
     */
    public static boolean loadingState = true;
    /**
     * The first page's size, then the number of products shown.
     */
    public static String limit = "20";
    public static String sort = "p.quantity";
    public static String order = "ASC";
    /**
     * The type-ahead query and the number of its results shown.
     */
    public static String query;
    public static String limit_search = "0";

    public CategoryActivity() {
        super(R.id.search_overlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadingState = true;
            limit = "20";
            sort = "p.quantity";
            order = "ASC";
        }
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("category_name"));
    }

    @Override
    protected void sort(String sort, String order) {
        CategoryActivity.sort = sort;
        CategoryActivity.order = order;
        gridFragment.filterCategory();
    }

    @Override
    public void setOnPostSearch(int status, ArrayList<Product> products, String start, String share) {
        shopActionBar.setResults(status, products, start);
    }

    @Override
    public void setQuery(String query) {
        CategoryActivity.query = query;
    }
}
