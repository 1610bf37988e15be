package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.QuoteFragment;

/**
 * Hosts QuoteFragment with this activity's extras as its arguments. A 4040 result from the next
 * screen (an order was placed) is passed on to the caller, and this screen closes. PaymentActivity
 * hosts its fragment the same way.
 */
public class QuoteActivity extends ActionBarActivity {
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		// After recreation the fragment manager restores the fragment with its arguments.
		if (savedInstanceState == null) {
			Fragment fragment = newFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(titleId()));
	}

	protected Fragment newFragment() {
		return new QuoteFragment();
	}

	protected int titleId() {
		return R.string.quote_screen_title;
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4040) {
			setResult(4040, data);
			finish();
		}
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
