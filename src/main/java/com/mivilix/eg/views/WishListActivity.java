/*
 * Hosts a WishListFragment in the window's content area, with the window wrapping its content
 * vertically and an up button that acts as back.
 */
package com.mivilix.eg.views;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.WishListFragment;

public class WishListActivity extends ActionBarActivity  {
	
	private ActionBar actionBar;
	private WishListFragment wishListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.activity_cart);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The fragment is added only on first creation; after a recreation the fragment manager
		// has already restored it, so it is looked up instead of being added twice.
		if (savedInstanceState == null) {
			wishListFragment = new WishListFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, wishListFragment).commit();
		} else {
			wishListFragment = (WishListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.wishlist));
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
