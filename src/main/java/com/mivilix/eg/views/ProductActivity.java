package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.Attribute_Adapter;
import com.mivilix.eg.fragments.ProductFragment;
import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.models.AttributeInfo;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.PostSearch;

import java.util.ArrayList;

/**
 * Hosts ProductFragment (its arguments are this intent's extras productid, producttitle and
 * productlink), shows the product's name as the title, its specifications in a dialog and its
 * description on DescribtionActivity, under the shared action bar.
 */
public class ProductActivity extends ActionBarActivity implements ProductFragment.OnGetProduct,
        PostSearch.OnPostSearch, ShopActionBar.OnQuery {

    /**
     * The type-ahead query and the number of its results shown; SearchFragment pages with them.
     */
    public static String query;
    public static String limit = "0";

    private ActionBar actionBar;
    private ShopActionBar shopActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        setContentView(R.layout.activity_host);
        shopActionBar = new ShopActionBar(this, R.id.search_overlay);
        if (savedInstanceState == null) {
            ProductFragment productFragment = new ProductFragment();
            productFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.host_content, productFragment).commit();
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return shopActionBar.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void setOnGetProductTitle(String name) {
        if (name != null)
            actionBar.setTitle(Html.fromHtml(name));
    }

    /**
     * Lists the attributes of every group, each group under a row with its name.
     */
    @Override
    public void setOnClickSpec(ArrayList<AttributeGroupInfo> result) {
        ArrayList<AttributeInfo> attributes = new ArrayList<>();
        for (AttributeGroupInfo group : result) {
            AttributeInfo header = new AttributeInfo();
            header.setName(group.getName());
            header.setText("");
            attributes.add(header);
            if (group.getAttributes() != null)
                attributes.addAll(group.getAttributes());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.specification)
                .setAdapter(new Attribute_Adapter(this, R.layout.product_item_details, attributes), null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void setOnClickDescribation(ArrayList<AttributeGroupInfo> result) {
        Intent intent = new Intent(this, DescribtionActivity.class);
        intent.putParcelableArrayListExtra("product", result);
        startActivity(intent);
    }

    @Override
    public void setOnPostSearch(int status, ArrayList<Product> products, String start, String share) {
        shopActionBar.setResults(status, products, start);
    }

    @Override
    public void setQuery(String query) {
        ProductActivity.query = query;
    }

    public void updateCartWish() {
        shopActionBar.updateCounts();
    }
}
