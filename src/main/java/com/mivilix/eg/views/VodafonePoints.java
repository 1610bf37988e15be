/*
 * Collects name, email, phone, an optional note and the cobone field for a single product, and
 * sends them through PostOtherWay. onCreate reads the product id and quantity from the intent,
 * fills name and email from Settings when element 0 of the user info is non-empty, and loads an
 * info text in Arabic or English. onClick checks the form, locks it and starts the request.
 * setOnPostOtherWay always unlocks the form. On status 1 it hands the message to Success and
 * closes; otherwise it marks the server's field errors.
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
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.services.PostOtherWay;
import com.mivilix.eg.services.PostOtherWay.OnPostOtherWay;
import com.mivilix.eg.settings.Settings;

import java.util.Locale;

public class VodafonePoints extends ActionBarActivity implements OnClickListener, OnPostOtherWay {
	public static final String PRODUCT_QUANTITY = "product_quantity";
	public static final String PRODUCT_ID = "product_id";
	private ActionBar actionBar;
	private EditText name, email, phone,notes,cobone;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	private ImageView loading;
	private TextView send;
	private String productQuantity;
	private String productId;
	private Toast toast;
	private TextView info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.vodafone_points);
		loading = (ImageView) findViewById(R.id.loading);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		notes = (EditText) findViewById(R.id.notes);
		cobone = (EditText) findViewById(R.id.cobone);
		send = (TextView) findViewById(R.id.send);
		info = (TextView) findViewById(R.id.info);
		// The info text follows the device language: "ar" uses the Arabic text of the config
		// entry, and every other language uses the English one.
		if(Locale.getDefault().getLanguage().equals("ar")){
			info.setText(new DataBase(getApplicationContext()).geConfig("vodafone").getArabic());
		}else{
			info.setText(new DataBase(getApplicationContext()).geConfig("vodafone").getEnglish());
		}
		send.setOnClickListener(this);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.vodafone_points_word));
		// getExtras() must not be null, because both values are read from it without a check.
		productId = getIntent().getExtras().getString(PRODUCT_ID);
		productQuantity = getIntent().getExtras().getString(PRODUCT_QUANTITY);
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
			// Notes is the only optional field, and the else-if chain marks only the first empty
			// field on each tap. For example, with name and phone both empty, only name gets an
			// error.
			if (name.getText().toString().equals("") || email.getText().toString().equals("") || phone.getText().toString().equals("") ||  cobone.getText().toString().equals("")) {
				if (name.getText().toString().equals(""))
					name.setError(getResources().getString(R.string.required));
				else if (email.getText().toString().equals(""))
					email.setError(getResources().getString(R.string.required));
				else if (phone.getText().toString().equals(""))
					phone.setError(getResources().getString(R.string.required));
			 else if (cobone.getText().toString().equals(""))
					cobone.setError(getResources().getString(R.string.required));
			} else if (!email.getText().toString().matches(emailPattern)) {
				toast = ArcherToast.makeText(VodafonePoints.this, getResources().getString(R.string.login_invalid_mail));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			} else {
				name.setEnabled(false);
				email.setEnabled(false);
				phone.setEnabled(false);
				cobone.setEnabled(false);
				notes.setEnabled(false);
				// Every field is locked before the request starts; setOnPostOtherWay unlocks them
				// whatever the status.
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
				// Sends the quantity taken from the intent, the fixed value "5", the cobone text
				// and three empty strings, to the link resource plus "android/product/otherway".
				new PostOtherWay(VodafonePoints.this,name.getText().toString(),phone.getText().toString(),
					email.getText().toString(),productQuantity,"5",notes.getText().toString(),productId,cobone.getText().toString(),"","","").execute(getResources().getString(R.string.link) + "android/" + "product/otherway");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnPostOtherWay(int status, String message, String phoneError, String emailError) {
		// Unlocking comes first, so the form is usable again before the success and failure
		// branches split.
		name.setEnabled(true);
		email.setEnabled(true);
		phone.setEnabled(true);
		notes.setEnabled(true);
		cobone.setEnabled(true);
		loading.clearAnimation();
		loading.setVisibility(View.INVISIBLE);
		send.setVisibility(View.VISIBLE);
		if (status == 1) {
			Intent intent = new Intent(this, Success.class);
			// Success renders this message as HTML under its SUCCESS key. This activity then
			// finishes, so back from Success does not return to the filled form.
			intent.putExtra(Success.SUCCESS, message);
			startActivity(intent);
			finish();
		} else {
			// Server field errors are shown only when they are non-null and non-empty, and both
			// may show at once, unlike the one-at-a-time local checks.
			if (phoneError != null && !phoneError.equals(""))
				phone.setError(phoneError);

			if (emailError != null && !emailError.equals(""))
				email.setError(emailError);
			toast = ArcherToast.makeText(VodafonePoints.this, getResources().getString(R.string.request_not_done));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
