/*
 * Shows one product image full screen in an ImageFragment placed in R.id.frame, with the product
 * name from the intent shown alongside. The intent extras go straight to the fragment as its
 * arguments, so the same PRODUCT_* keys reach it. Touching the touch layout, or outside the
 * window, closes the activity.
 */
package com.mivilix.eg.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.ImageFragment;

/**
 * Activity controlling for full screen.
 */
public class FullScreenActivity extends FragmentActivity {

	/**
	 * Initialize variables
	 */
	private ImageFragment image;
	private LinearLayout touch;
	private TextView mProductName;
	private String productName;
	private String productID;
	private String productLink;
	/**
	 * Extra keys shared with callers and, through the forwarded extras, with ImageFragment; the ID
	 * and link keys are the same strings GalleryActivity uses.
	 */
	public static final String PRODUCT_NAME = "PRODUCT_NAME";
	public static final String PRODUCT_ID = "PRODUCT_id";
	public static final String PRODUCT_LINK = "PRODUCT_link";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_full_screen);

		touch = (LinearLayout) findViewById(R.id.touch);
		mProductName = (TextView) findViewById(R.id.product_name);

		productName = getIntent().getStringExtra(PRODUCT_NAME);
		productID = getIntent().getStringExtra(PRODUCT_ID);
		productLink = getIntent().getStringExtra(PRODUCT_LINK);
		mProductName.setText(productName);
		setFinishOnTouchOutside(true);

		// First launch adds a new fragment; after recreation the restored fragment is reused and
		// its arguments take this intent's extras again (an active fragment's arguments can't be
		// replaced).
		if (savedInstanceState == null) {
			image = new ImageFragment();
			image.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame, image).commit();
		} else {
			image = (ImageFragment) getSupportFragmentManager().findFragmentById(
					R.id.frame);
			image.getArguments().putAll(getIntent().getExtras());
		}
		touch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any touch on the layout finishes the activity; returning false leaves the event
				// unconsumed, so other handlers still see it.
				finish();
				return false;
			}
		});
	}

}
