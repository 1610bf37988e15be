package com.mivilix.eg.views;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.GridFragment;

/**
 * What CategoryActivity and SearchResultsActivity share: GridFragment with this intent's extras
 * as its arguments, under the shared action bar and the sort choices of R.menu.sort_share.
 */
public abstract class GridHostActivity extends ActionBarActivity implements GridFragment.OnSlideAction {

    protected ShopActionBar shopActionBar;
    protected GridFragment gridFragment;
    private final int overlayId;
    private MenuItem sortItem;
    /**
     * Sorting waits for the first page.
     */
    private boolean control;

    /**
     * overlayId as for ShopActionBar.
     */
    protected GridHostActivity(int overlayId) {
        this.overlayId = overlayId;
    }

    /**
     * Keeps the chosen sort and order in the host's statics and reloads the grid with them.
     */
    protected abstract void sort(String sort, String order);

    /**
     * Without saved state the host resets its paging statics before calling this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        setContentView(R.layout.activity_host);
        shopActionBar = new ShopActionBar(this, overlayId);
        if (savedInstanceState == null) {
            gridFragment = new GridFragment();
            gridFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.host_content, gridFragment).commit();
        } else {
            gridFragment = (GridFragment) getSupportFragmentManager().findFragmentById(R.id.host_content);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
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
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.sort_default:
                sort("p.quantity", "ASC");
                return true;
            case R.id.sort_name_asc:
                sort("pd.name", "ASC");
                return true;
            case R.id.sort_name_desc:
                sort("pd.name", "DESC");
                return true;
            case R.id.sort_price_asc:
                sort("p.price", "ASC");
                return true;
            case R.id.sort_price_desc:
                sort("p.price", "DESC");
                return true;
            default:
                return shopActionBar.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }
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

    /**
     * A touch on the no-result panel: the search field opens for a new search.
     */
    @Override
    public void setOnNewSearch() {
        shopActionBar.expandSearch();
    }
}
