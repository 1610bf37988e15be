package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.GridFragment;

/**
 * Hosts GridFragment on a search (extra "query"), with sort choices and the search's share text
 * under the shared action bar, whose search replaces this screen. The statics are what
 * GridFragment pages with.
 */
public class SearchResultsActivity extends ActionBarActivity implements GridFragment.OnSlideAction {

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

    private ShopActionBar shopActionBar;
    private GridFragment gridFragment;
    private MenuItem sortItem, shareItem;
    /**
     * Sorting waits for the first page.
     */
    private boolean control;
    private String share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        setContentView(R.layout.activity_host);
        shopActionBar = new ShopActionBar(this, 0);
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
        actionBar.setTitle(getIntent().getStringExtra(GridFragment.QUERY));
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
        shareItem = menu.findItem(R.id.action_share);
        setControl(control);
        setShare(share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(send, item.getTitle()));
                return true;
        }
        String[] sortOrder = ShopActionBar.sortOf(item);
        if (sortOrder != null) {
            sort = sortOrder[0];
            order = sortOrder[1];
            gridFragment.filterSearch();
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

    /**
     * The search's share text (from the server's answer); the share action shows when it is set.
     */
    public void setShare(String share) {
        this.share = share;
        if (shareItem != null)
            shareItem.setVisible(share != null && share.length() != 0);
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
