package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.models.ProductInfo;

/**
 * Confirms what was just put in the cart: the "product" (a ProductInfo) and its "count", with
 * actions to go on shopping (close) or to open the cart.
 */
public class ProductCartActivity extends ActionBarActivity implements View.OnClickListener {
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.activity_product_cart);
		ProductInfo product = getIntent().getParcelableExtra("product");
		((WebCachedImageView) findViewById(R.id.product_image)).setImageUrl(product.getThumb());
		((TextView) findViewById(R.id.product_name)).setText(Html.fromHtml(product.getName()));
		((TextView) findViewById(R.id.product_count)).setText(getResources().getString(R.string.product_cart_count,
				getIntent().getStringExtra("count")));
		findViewById(R.id.continue_shopping).setOnClickListener(this);
		findViewById(R.id.go_to_cart).setOnClickListener(this);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.product_cart_title));
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_cart:
			startActivity(new Intent(this, CartActivity.class));
			finish();
			break;
		case R.id.continue_shopping:
			finish();
			break;
		default:
			break;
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
