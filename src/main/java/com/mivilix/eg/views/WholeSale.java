/*
 * Runs a bulk-order request form for one product: name, email, phone, notes and a quantity that
 * starts at "3". onClick checks that the required fields are filled, that the email matches the
 * pattern and that the quantity is at least 3. It then locks the form, starts a spinning loader
 * and posts through PostOtherWay. setOnPostOtherWay unlocks the form and either opens Success with
 * the server message or shows the returned field errors with a toast.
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

public class WholeSale extends ActionBarActivity implements OnClickListener, OnPostOtherWay {
	public static final String PRODUCT_QUANTITY = "product_quantity";
	public static final String PRODUCT_ID = "product_id";
	private ActionBar actionBar;
	private EditText name, email, phone, quantity, notes;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	private ImageView loading;
	private TextView send;
	private String productQuantity;
	private String productId;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.wholesale);
		loading = (ImageView) findViewById(R.id.loading);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		notes = (EditText) findViewById(R.id.notes);
		quantity = (EditText) findViewById(R.id.quantity);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		actionBar.setTitle(getResources().getString(R.string.wholesale));
		// getExtras() must not be null, because both values are read from it without a check.
		productId = getIntent().getExtras().getString(PRODUCT_ID);
		productQuantity = getIntent().getExtras().getString(PRODUCT_QUANTITY);
		// Prefills the smallest quantity that passes the check in onClick.
		quantity.setText("3");
		// The name field joins user info elements 1 and 2 with a space; element 3 fills the email
		// field.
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
			// Notes is optional, and the else-if chain marks only the first empty field on each
			// tap.
			if (name.getText().toString().equals("") || email.getText().toString().equals("") || phone.getText().toString().equals("") || quantity.getText().toString().equals("")) {
				if (name.getText().toString().equals(""))
					name.setError(getResources().getString(R.string.required));
				else if (email.getText().toString().equals(""))
					email.setError(getResources().getString(R.string.required));
				else if (phone.getText().toString().equals(""))
					phone.setError(getResources().getString(R.string.required));
				else if (quantity.getText().toString().equals(""))
					quantity.setError(getResources().getString(R.string.required));
			} else if (!email.getText().toString().matches(emailPattern)) {
				toast = ArcherToast.makeText(WholeSale.this, getResources().getString(R.string.login_invalid_mail));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			} else if (Integer.parseInt(quantity.getText().toString()) < 3) {
				toast = ArcherToast.makeText(WholeSale.this, getResources().getString(R.string.product_quantity_error_3));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			} else {
				name.setEnabled(false);
				email.setEnabled(false);
				phone.setEnabled(false);
				notes.setEnabled(false);
				quantity.setEnabled(false);
				loading.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				loading.setScaleType(ScaleType.FIT_CENTER);
				rotate.setDuration(1000);
				rotate.setRepeatCount(Animation.INFINITE);
				loading.setAnimation(rotate);
				loading.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				notes.setEnabled(false);
				// Sends the quantity typed in the form, not the one from the intent, plus the
				// fixed value "1" and four empty strings, to the link resource plus
				// "android/product/otherway".
				new PostOtherWay(WholeSale.this,name.getText().toString(),phone.getText().toString(),
					email.getText().toString(),quantity.getText().toString(),"1",notes.getText().toString(),productId,"","","","").execute(getResources().getString(R.string.link) + "android/" + "product/otherway");
			}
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
	@Override
	public void setOnPostOtherWay(int status, String message, String phoneError, String emailError) {
		// Unlocking comes first, so the form is usable again on both success and failure.
		name.setEnabled(true);
		email.setEnabled(true);
		phone.setEnabled(true);
		notes.setEnabled(true);
		quantity.setEnabled(true);
		loading.clearAnimation();
		loading.setVisibility(View.INVISIBLE);
		send.setVisibility(View.VISIBLE);
		if (status == 1) {
			// This activity finishes after starting Success, so back from Success does not return
			// here.
			Intent intent = new Intent(this, Success.class);
			intent.putExtra(Success.SUCCESS, message);
			startActivity(intent);
			finish();
		} else {
			// Server field errors are shown only when non-null and non-empty; a toast follows in
			// every failure case.
			if (phoneError != null && !phoneError.equals(""))
				phone.setError(phoneError);

			if (emailError != null && !emailError.equals(""))
				email.setError(emailError);
			toast = ArcherToast.makeText(WholeSale.this, getResources().getString(R.string.request_not_done));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
