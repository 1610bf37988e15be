/*
 * Shows either a plain success message or a final order confirmation, depending on the extras it
 * was launched with. onCreate picks one of three modes: a welcome greeting, an HTML message under
 * the SUCCESS key, or a confirm form built from the address, quote and payment parcelables. In
 * confirm mode, tapping send starts a spinning loader and posts the order through PostOrder. Its
 * callback, setOnPostOrder, then opens the returned payment URL, shows the server text, or
 * restores the form for another try. onBackPressed reads isSuccess, which that callback sets, so
 * that leaving after a placed order hands a result back to the caller.
 */
package com.mivilix.eg.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.QuoteFragment;
import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.PaymentMothed;
import com.mivilix.eg.models.Quote;
import com.mivilix.eg.services.PostOrder;
import com.mivilix.eg.services.PostOrder.OnPostOrder;
import com.mivilix.eg.settings.Settings;

public class Success extends ActionBarActivity implements OnClickListener,OnPostOrder {
	/**
	 * Intent extra key whose string value is shown as HTML; VodafonePoints and WholeSale use it to
	 * pass the server message here.
	 */
	public static final String SUCCESS = "success";
	private TextView send;
	private TextView textView;
	private ImageView loading;
	private EditText comment;
	private LinearLayout commentLinear;
	private Address address;
	private Quote quote;
	private PaymentMothed payment;
	private ImageView imageView;
	/**
	 * Set only by a successful order callback; while false, onBackPressed behaves normally and no
	 * result is returned.
	 */
	private boolean isSuccess=false;
	/*
	 * Toolbar
	 */
	private ActionBar actionBar;
	private MenuItem mCheckOut;
	private TextView totalCart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.activity_success);
		textView = (TextView) findViewById(R.id.textview);
		comment = (EditText) findViewById(R.id.comment);
		send = (TextView) findViewById(R.id.send);
		commentLinear = (LinearLayout) findViewById(R.id.comment_lin);
		imageView = (ImageView) findViewById(R.id.image);
		loading = (ImageView) findViewById(R.id.loading);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		send.setOnClickListener(this);
		// With no extras at all, none of the three branches runs and the views keep their layout
		// defaults.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getBoolean("welcome_user")) {
				loading.setVisibility(View.INVISIBLE);
				textView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				commentLinear.setVisibility(View.INVISIBLE);
				findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
				textView.setText(getResources().getString(R.string.login_welcome) + " , " + new Settings(this).getUserInfo().get(1));
				actionBar.setTitle(getResources().getString(R.string.success));
			} else if (getIntent().getExtras().getString(SUCCESS) != null) {
				loading.setVisibility(View.INVISIBLE);
				textView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				commentLinear.setVisibility(View.INVISIBLE);
				findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
				// The message is parsed as HTML, so markup sent by the server is rendered rather
				// than shown as raw tags.
				textView.setText(Html.fromHtml(getIntent().getStringExtra(SUCCESS)));
				actionBar.setTitle(getResources().getString(R.string.success));
			} else {
				textView.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				commentLinear.setVisibility(View.VISIBLE);
				// Only this branch loads address, quote and payment, which onClick dereferences
				// when it builds the order.
				address = getIntent().getParcelableExtra("Address_SampleUser");
				quote = getIntent().getParcelableExtra(QuoteFragment.QUOTE_MODEL);
				payment = getIntent().getParcelableExtra("payment_SampleUser");
				findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
				actionBar.setTitle(getResources().getString(R.string.confirm));
			}
		}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Rotates the loader a full turn about its own centre every 1000 ms, repeating until
			// setOnPostOrder clears the animation.
			RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			loading.setScaleType(ScaleType.FIT_CENTER);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			loading.setAnimation(rotate);
			loading.setVisibility(View.VISIBLE);
			// The comment box is locked and send is hidden, so the request cannot be edited or
			// sent twice while it is running.
			comment.setEnabled(false);
			send.setVisibility(View.GONE);
			new PostOrder(this, new Settings(Success.this).getUserInfo().get(0), address.getAddress_id(), payment.getId(), quote.getCode(), quote.getCost(), comment.getText()
					.toString()).execute(getResources().getString(R.string.link) + "android/" + "cart/order");
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnPostOrder(int status, String payment_url, String text) {
		if (status == 1) {
			commentLinear.setVisibility(View.INVISIBLE);
			// A non-empty payment URL means payment continues outside the app: a result is
			// returned, this screen closes, and the URL opens in a viewer.
			if (!payment_url.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("archer", true);
				setResult(4040, intent);
				// finish() returns normally, so the startActivity below still runs from this
				// activity before it closes.
				finish();

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(payment_url));
				startActivity(i);
				isSuccess=true;
			} else {
				if (text != null) {
					textView.setText(text);
				}
				loading.clearAnimation();
				loading.setVisibility(View.INVISIBLE);
				textView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				actionBar.setTitle(getResources().getString(R.string.success));
				isSuccess=true;
			}
		} else {
			// On failure the form is restored so the user can retry; the loader is set to GONE
			// here, not INVISIBLE.
			comment.setEnabled(true);
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
			send.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cart, menu);
		mCheckOut = menu.findItem(R.id.action_check_out);
		MenuItemCompat.setActionView(mCheckOut, R.layout.feed_cart_count);
		totalCart = (TextView) MenuItemCompat.getActionView(mCheckOut).findViewById(R.id.notif_count);
		// The cart item stays disabled until setTotal supplies a value.
		mCheckOut.setEnabled(false);
		String total = getIntent().getStringExtra("total");
		if (total != null) {
			setTotal(getIntent().getExtras().getString("total"));
			mCheckOut.setVisible(true);
		} else
			mCheckOut.setVisible(false);
		return true;
	}

	/**
	 * Appends the literal " EGP " to the given total, so "150" shows as "150 EGP ", and enables
	 * the cart item.
	 */
	public void setTotal(String Total) {
		totalCart.setText(Total + " " + "EGP" + " ");
		mCheckOut.setEnabled(true);
	}
	@Override
	public void onBackPressed() {
		// Returns the same result as the payment-URL path in setOnPostOrder, so the caller sees
		// the same outcome either way.
		if (isSuccess){
		Intent intent = new Intent();
		intent.putExtra("archer", true);
		setResult(4040, intent);
		finish();
		}else super.onBackPressed();
	}
}
