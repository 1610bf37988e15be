/*
 * Fills the name and e-mail from the stored customer when one is signed in, checks the form on
 * Send and posts it through PostOtherWay with empty coupon, extra, deposit and months. The answer
 * comes to setOnPostOtherWay, which always unlocks the form. On success it hands the server's
 * message to Success and closes; on failure it marks the fields the server rejected and shows a
 * toast.
 */
package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilix.eg.R;
import com.mivilix.eg.components.ArcherToast;
import com.mivilix.eg.services.PostOtherWay;
import com.mivilix.eg.services.PostOtherWay.OnPostOtherWay;
import com.mivilix.eg.settings.Settings;

/**
 * Asks to be called back to buy a product: posted to product/otherway with type "2" and the
 * quantity chosen on the product page (extras WholeSale.PRODUCT_ID and PRODUCT_QUANTITY).
 */
public class CallToBuy extends ActionBarActivity implements OnClickListener, OnPostOtherWay {
	private ActionBar actionBar;
	private EditText name, email, phone, notes;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	private ImageView loading;
	private TextView send;
	/**
	 * Both come from the caller as strings and are sent unchanged; neither is checked here.
	 */
	private String productQuantity;
	private String productId;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.call_to_buy);
		loading = (ImageView) findViewById(R.id.loading);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		notes = (EditText) findViewById(R.id.notes);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.call_to_buy));
		// Requires the starting intent to carry extras, since getExtras() returns null when there
		// are none.
		productId = getIntent().getExtras().getString(WholeSale.PRODUCT_ID);
		productQuantity = getIntent().getExtras().getString(WholeSale.PRODUCT_QUANTITY);
		// Index 0 is the customer id, which is "" when signed out; indexes 1 to 3 are first name,
		// last name and e-mail. A signed-out user starts with empty fields.
		if (!new Settings(this).getUserInfo().get(0).equals("")) {
			name.setText(new Settings(this).getUserInfo().get(1) + " " + new Settings(this).getUserInfo().get(2));
			email.setText(new Settings(this).getUserInfo().get(3));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Name, e-mail and phone are required. Only the first empty one gets an error mark.
			if (name.getText().toString().equals(""))
				name.setError(getResources().getString(R.string.required));
			else if (email.getText().toString().equals(""))
				email.setError(getResources().getString(R.string.required));
			else if (phone.getText().toString().equals(""))
				phone.setError(getResources().getString(R.string.required));
			else if (!email.getText().toString().matches(emailPattern)) {
				// The format check runs only after all three required fields are filled, and a bad
				// address shows a toast instead of a field error.
				toast = ArcherToast.makeText(CallToBuy.this, getResources().getString(R.string.login_invalid_mail));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			} else {
				// Locking the fields and hiding Send keeps a second request from going out until
				// the answer arrives.
				setFormEnabled(false);
				RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				loading.setScaleType(ScaleType.FIT_CENTER);
				rotate.setDuration(1000);
				rotate.setRepeatCount(Animation.INFINITE);
				loading.setAnimation(rotate);
				loading.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				// The arguments go in the order name, telephone, e-mail, which matches
				// PostOtherWay's constructor rather than the form's order of e-mail before phone.
				new PostOtherWay(CallToBuy.this, name.getText().toString(), phone.getText().toString(),
						email.getText().toString(), productQuantity, "2", notes.getText().toString(), productId, "", "", "", "")
						.execute(getResources().getString(R.string.link) + "android/" + "product/otherway");
			}
			break;
		default:
			break;
		}
	}

	private void setFormEnabled(boolean enabled) {
		name.setEnabled(enabled);
		email.setEnabled(enabled);
		phone.setEnabled(enabled);
		notes.setEnabled(enabled);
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
	public void setOnPostOtherWay(int status, String message, String phoneError, String emailError) {
		// The form is restored before the status is checked, so both outcomes start unlocked.
		setFormEnabled(true);
		loading.clearAnimation();
		loading.setVisibility(View.INVISIBLE);
		send.setVisibility(View.VISIBLE);
		if (status == 1) {
			// The server's message is shown by Success, and this form closes.
			Intent intent = new Intent(this, Success.class);
			intent.putExtra(Success.SUCCESS, message);
			startActivity(intent);
			finish();
		} else {
			// Only a non-empty error marks its field; PostOtherWay passes "" for a field the
			// server accepted.
			if (phoneError != null && !phoneError.equals(""))
				phone.setError(phoneError);
			if (emailError != null && !emailError.equals(""))
				email.setError(emailError);
			// The general toast appears whether or not any field was marked.
			toast = ArcherToast.makeText(CallToBuy.this, getResources().getString(R.string.request_not_done));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
