package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.GridFragment;

/**
 * Hosts GridFragment on a search (extra "query"), with sort choices and the search's share text
 * under the shared action bar, whose search replaces this screen. The statics are what
 * GridFragment pages with.
 */
public class SearchResultsActivity extends GridHostActivity {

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

    private MenuItem shareItem;
    private String share;

    public SearchResultsActivity() {
        super(0);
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
        getSupportActionBar().setTitle(getIntent().getStringExtra(GridFragment.QUERY));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        shareItem = menu.findItem(R.id.action_share);
        setShare(share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(send, item.getTitle()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void sort(String sort, String order) {
        SearchResultsActivity.sort = sort;
        SearchResultsActivity.order = order;
        gridFragment.filterSearch();
    }

    /**
     * The search's share text (from the server's answer); the share action shows when it is set.
     */
    public void setShare(String share) {
        this.share = share;
        if (shareItem != null)
            shareItem.setVisible(share != null && share.length() != 0);
    }
}
