/*
 * Hosts a DescribtionFragment that fills the window content and receives the launching intent's
 * extras as its arguments. The action bar title comes from those same extras. On recreation the
 * fragment manager has already restored the fragment, so it is looked up instead of added again.
 * The action bar home button acts as back.
 */
package com.mivilix.eg.views;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.DescribtionFragment;
import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.models.Banner;

import java.util.ArrayList;

/**
 * Activity controlling for Show Product Describtion and Attributes.
 */
public class DescribtionActivity extends ActionBarActivity {

	private DescribtionFragment describtionFragment;
	private ActionBar actionBar;
	private ArrayList<AttributeGroupInfo> attributeGroupInfo;
	private Banner banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();

		setContentView(R.layout.activity_login);
		// A null bundle means a first launch; adding the fragment on every create would stack a
		// second one over the restored fragment.
		if (savedInstanceState == null) {
			describtionFragment = new DescribtionFragment();
			describtionFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, describtionFragment).commit();
		} else {
			describtionFragment = (DescribtionFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.content);
		}

		/** Enable action bar home button **/
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// A "banner" extra takes precedence for the title; otherwise the extras must carry a
		// non-empty "product" list, and the first entry's product name becomes the title.
		if (getIntent().getExtras().getParcelable("banner") != null) {
			banner = getIntent().getExtras().getParcelable("banner");
			actionBar.setTitle(banner.getName());
		} else {
			attributeGroupInfo = getIntent().getExtras().getParcelableArrayList(
					"product");
			actionBar.setTitle(attributeGroupInfo.get(0).getProductInfo()
							.getName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies fade animations to the transition that follows pausing.
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	/**
	 * Handles the action bar home button.
	 *
	 * @param item
	 * @return boolean
	 */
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
