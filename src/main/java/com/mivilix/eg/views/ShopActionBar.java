package com.mivilix.eg.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.fragments.GridFragment;
import com.mivilix.eg.fragments.SearchFragment;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.PostSearch;
import com.mivilix.eg.settings.Settings;

import java.util.ArrayList;

/**
 * The action bar that the home, product, category and search-results screens share: the search
 * field, whose typed text lists matching products in a SearchFragment laid over the screen and
 * whose submit opens SearchResultsActivity, and the cart and wish-list actions with their counts.
 */
public class ShopActionBar implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    /**
     * Rows of the first type-ahead page; SearchFragment asks for 5 more at a time.
     */
    private static final String FIRST_PAGE = "10";

    private final ActionBarActivity activity;
    private final int overlayId;
    private MenuItem searchItem, cartItem, wishItem;
    private SearchFragment searchFragment;
    private AsyncTask<String, Long, String> search;

    /**
     * Implemented by hosts with a type-ahead list: they keep the query in their static field,
     * from which SearchFragment asks for the next pages.
     */
    public interface OnQuery {
        void setQuery(String query);
    }

    /**
     * overlayId is the container the type-ahead SearchFragment is shown in, or 0 for none; a
     * host with one must implement OnQuery and PostSearch.OnPostSearch (-> setResults).
     */
    public ShopActionBar(ActionBarActivity activity, int overlayId) {
        this.activity = activity;
        this.overlayId = overlayId;
    }

    public void onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.search_cart_wish, menu);
        searchItem = menu.findItem(R.id.action_search);
        ((SearchView) MenuItemCompat.getActionView(searchItem)).setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        cartItem = countItem(menu.findItem(R.id.action_cart));
        wishItem = countItem(menu.findItem(R.id.action_wish));
        updateCounts();
    }

    private MenuItem countItem(final MenuItem item) {
        MenuItemCompat.setActionView(item, R.layout.feed_cart_count);
        // An action view takes the taps that would otherwise select the item.
        MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onOptionsItemSelected(item);
            }
        });
        return item;
    }

    /**
     * The cart count is the server cart's product count for a signed-in customer and the summed
     * quantities of the local cart otherwise; the wish list is always local.
     */
    public void updateCounts() {
        if (cartItem == null)
            return;
        int cart = new Settings(activity).getUserInfo().get(0).equals("") ? new DataBase(activity).getCount()
                : new Settings(activity).getCount().get(0);
        showCount(cartItem, R.string.menu_cart_count, cart);
        showCount(wishItem, R.string.menu_wish_count, new DataBase(activity).getAllProductsWish().size());
    }

    private void showCount(MenuItem item, int text, int count) {
        ((TextView) MenuItemCompat.getActionView(item).findViewById(R.id.notif_count)).setText(activity.getString(text, count));
    }

    /**
     * Handles the cart and wish-list actions; false for any other item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                activity.startActivity(new Intent(activity, CartActivity.class));
                return true;
            case R.id.action_wish:
                activity.startActivity(new Intent(activity, WishListActivity.class));
                return true;
            default:
                return false;
        }
    }

    public void expandSearch() {
        if (searchItem != null)
            MenuItemCompat.expandActionView(searchItem);
    }

    /**
     * Hands a type-ahead page (the host's PostSearch answer) to the result list. A failed first
     * page shows the list's no-result panel, a failed later page just drops its loading row.
     */
    public void setResults(int status, ArrayList<Product> products, String start) {
        if (searchFragment == null || !searchFragment.isAdded())
            return;
        if (status == 1 || status == 2)
            searchFragment.setProducts(products, start);
        else if (start == null || start.equals("0"))
            searchFragment.stoploading();
        else
            searchFragment.setProducts(new ArrayList<Product>(), start);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        intent.putExtra(GridFragment.QUERY, query);
        activity.startActivity(intent);
        MenuItemCompat.collapseActionView(searchItem);
        // A new search from the results screen replaces it.
        if (activity instanceof SearchResultsActivity)
            activity.finish();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        if (overlayId == 0)
            return false;
        if (search != null)
            search.cancel(true);
        if (text.trim().length() == 0) {
            hideResults();
            return true;
        }
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            // Now, so that startLoading finds the fragment's views.
            activity.getSupportFragmentManager().beginTransaction().replace(overlayId, searchFragment).commitNow();
            activity.findViewById(overlayId).setVisibility(View.VISIBLE);
        }
        searchFragment.startLoading();
        ((OnQuery) activity).setQuery(text);
        search = new PostSearch(activity, null, text, FIRST_PAGE, "0", "p.quantity", "ASC")
                .execute(activity.getResources().getString(R.string.link) + "android/search/get");
        return true;
    }

    private void hideResults() {
        if (searchFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
            searchFragment = null;
        }
        activity.findViewById(overlayId).setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (overlayId != 0) {
            if (search != null)
                search.cancel(true);
            hideResults();
        }
        return true;
    }
}
