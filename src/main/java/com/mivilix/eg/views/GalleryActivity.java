/*
 * Pages through a list of product images, each shown by its own ImageFragment in a ViewPager with
 * a zoom-out transition. onCreate reads the image URLs and product details from the intent, builds
 * one FragmentTabModel per image with a fresh argument bundle, and hands that list to the inner
 * FragmentStatePagerAdapter. The page listener keeps currentPage in step with the pager, so the
 * prev and next buttons can step relative to it. Touching the touch layout, or outside the window,
 * finishes the activity.
 */
package com.mivilix.eg.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.components.ZoomOutPageTransformer;
import com.mivilix.eg.fragments.ImageFragment;
import com.mivilix.eg.models.FragmentTabModel;

import java.util.ArrayList;

/**
 * Activity controlling for show Gallery.
 */
public class GalleryActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Initialize variables
	 */
	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	private ViewPager mViewPager;
	private TextView mProductName;
	private LinearLayout touch;
	private ArrayList<String> images;
	private String productName;
	private String productID;
	private String productLink;
	private ImageButton mNext;
	private ImageButton mPrev;
	private ArrayList<FragmentTabModel> fragments;
	private int currentPage;
	public static final String IMAGES = "images";
	public static final String PRODUCT_NAME = "PRODUCT_NAME";
	public static final String PRODUCT_ID = "PRODUCT_id";
	public static final String PRODUCT_LINK = "PRODUCT_link";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mProductName = (TextView) findViewById(R.id.product_name);
		touch = (LinearLayout) findViewById(R.id.touch);
		mPrev = (ImageButton) findViewById(R.id.prev);
		mNext = (ImageButton) findViewById(R.id.next);
		setFinishOnTouchOutside(true);

		images = getIntent().getStringArrayListExtra(IMAGES);
		productName = getIntent().getStringExtra(PRODUCT_NAME);
		productID = getIntent().getStringExtra(PRODUCT_ID);
		productLink = getIntent().getStringExtra(PRODUCT_LINK);
		mProductName.setText(productName);

		fragments = new ArrayList<>();
		// A missing images extra leaves the list empty, which gives a pager with zero pages.
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				FragmentTabModel fragmentTabModel = new FragmentTabModel();
				ImageFragment imageFragment = new ImageFragment();
				Bundle data = new Bundle();
				// Each fragment gets its own bundle: its image plus the shared product details
				// under the same keys FullScreenActivity reads.
				data.putString("image", images.get(i));
				data.putString("PRODUCT_id", productID);
				data.putString("PRODUCT_NAME", productName);
				data.putString("PRODUCT_link", productLink);
				imageFragment.setArguments(data);
				fragmentTabModel.setFragment(imageFragment);
				fragmentTabModel.setTitle("");
				fragmentTabModel.setIcon(R.drawable.display_category);
				fragments.add(fragmentTabModel);
			}
		}
		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(
				getSupportFragmentManager(), fragments);

		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		mViewPager.setAdapter(mAppSectionsPagerAdapter);

		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Remember the current page for the prev/next buttons.
						currentPage = position;
					}
				});
		// The limit equals the page count, so every image fragment is retained; with 5 images the
		// limit is 5, and no page is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(fragments.size());

		mPrev.setOnClickListener(this);
		mNext.setOnClickListener(this);

		// currentPage starts at 0 to match the pager's first page, which setCurrentItem(0) selects
		// below.
		currentPage = 0;

		touch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				finish();
				return false;
			}
		});

		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev:
			// Prev only moves when a page exists before the current one, so page 0 stays put.
			if (currentPage > 0) {
				mViewPager.setCurrentItem(currentPage - 1);
			}
			break;

		case R.id.next:
			// On the last page currentPage + 1 equals the size; ViewPager clamps it to the last
			// page, so nothing moves.
			if (currentPage < fragments.size()) {
				mViewPager.setCurrentItem(currentPage + 1);
			}
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments by position; the page count is the list size, and titles are
	 * parsed as HTML (each title set here is empty).
	 */
	class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<FragmentTabModel> fragmentTabModels;

		public AppSectionsPagerAdapter(FragmentManager fm,
									   ArrayList<FragmentTabModel> fragmentTabModels) {
			super(fm);
			this.fragmentTabModels = fragmentTabModels;
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the fragment made in onCreate rather than a new one;
			// FragmentStatePagerAdapter calls this when it needs that page's fragment.
			return fragmentTabModels.get(i).getFragment();
		}

		@Override
		public int getCount() {
			return fragmentTabModels.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to the base class, which reports positions as unchanged, so the pager does
			// not rebuild pages on notifyDataSetChanged.
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Html.fromHtml(fragmentTabModels.get(position).getTitle());
		}
	}
}
