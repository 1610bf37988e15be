package com.mivilix.eg.views;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.GridFragment;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.PostSearch;

import java.util.ArrayList;

/**
 * Hosts GridFragment on a category (extras "category" and "category_name"), with sort choices
 * under the shared action bar. The statics are what GridFragment and SearchFragment page with.
 */
public class CategoryActivity extends ActionBarActivity implements GridFragment.OnSlideAction,
        PostSearch.OnPostSearch, ShopActionBar.OnQuery {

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

    private ShopActionBar shopActionBar;
    private GridFragment gridFragment;
    private MenuItem sortItem;
    /**
     * Sorting waits for the first page.
     */
    private boolean control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        setContentView(R.layout.activity_host);
        shopActionBar = new ShopActionBar(this, R.id.search_overlay);
        if (savedInstanceState == null) {
            loadingState = true;
            limit = "20";
            sort = "p.quantity";
            order = "ASC";
            gridFragment = new GridFragment();
            gridFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.host_content, gridFragment).commit();
        } else {
            gridFragment = (GridFragment) getSupportFragmentManager().findFragmentById(R.id.host_content);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("category_name"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartWish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        shopActionBar.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sort_share, menu);
        sortItem = menu.findItem(R.id.action_sort);
        setControl(control);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        String[] sortOrder = ShopActionBar.sortOf(item);
        if (sortOrder != null) {
            sort = sortOrder[0];
            order = sortOrder[1];
            gridFragment.filterCategory();
            return true;
        }
        return shopActionBar.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Turns the sort choices off while a page is loading.
     */
    public void setControl(boolean enabled) {
        control = enabled;
        if (sortItem != null)
            sortItem.setEnabled(enabled);
    }

    public void updateCartWish() {
        shopActionBar.updateCounts();
    }

    @Override
    public void setOnNewSearch() {
        shopActionBar.expandSearch();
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
