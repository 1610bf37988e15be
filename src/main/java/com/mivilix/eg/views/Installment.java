/*
 * Collects a buyer's details and an installment choice for one product, then posts them as an
 * order request. The intent supplies the product id, quantity, price and a list of installment
 * methods. The methods spinner lists them by name, and choosing one refills the months spinner
 * from that method's months and records methodPosition. Selecting a month and every deposit edit
 * recompute the monthly amount from price, deposit and the chosen month entry. Send validates the
 * form, locks it behind a spinning loader and starts PostOtherWay, whose result comes back through
 * setOnPostOtherWay.
 */
package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilix.eg.R;
import com.mivilix.eg.components.ArcherToast;
import com.mivilix.eg.services.PostOtherWay;
import com.mivilix.eg.settings.Settings;

import java.util.ArrayList;

/**
 * Activity controlling Method to send Request Of JSON Data.
 */
public class Installment extends ActionBarActivity implements
		View.OnClickListener, PostOtherWay.OnPostOtherWay {

	private ImageView loading;
	private Spinner months, methods;
	private ArrayList<String> methodsStr, methodsMonths;
	private ActionBar actionBar;
	private ArrayAdapter<String> methodsAdapter, monthsAdapter;
	private EditText name, email, phone, deposit, notes;
	private String productId, productPrice, productQuantity;

	private TextView send, everymonthTv, priceTv;
	private Toast toast;
	private ArrayList<com.mivilix.eg.models.Installment> installmentMethods;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	public static final String PRODUCT_ID = "product_id",
			PRODUCT_QUANTITY = "product_quantity",
			PRODUCT_PRICE = "product_price", PRODUCT_METHODS = "methods";
	/**
	 * Index into installmentMethods of the chosen method, set by the methods listener; the month
	 * calculations depend on it.
	 */
	private int methodPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();

		setContentView(R.layout.installment);

		productId = getIntent().getExtras().getString(PRODUCT_ID);
		productQuantity = getIntent().getExtras().getString(PRODUCT_QUANTITY);
		productPrice = getIntent().getExtras().getString(PRODUCT_PRICE);
		installmentMethods = getIntent().getExtras().getParcelableArrayList(
				PRODUCT_METHODS);

		loading = (ImageView) findViewById(R.id.loading);
		priceTv = (TextView) findViewById(R.id.price);
		everymonthTv = (TextView) findViewById(R.id.everymonth);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		deposit = (EditText) findViewById(R.id.deposit);
		notes = (EditText) findViewById(R.id.notes);
		methods = (Spinner) findViewById(R.id.methods);
		months = (Spinner) findViewById(R.id.months);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);

		methodsStr = new ArrayList<>();
		// The method names keep the order of installmentMethods, so a spinner position indexes
		// installmentMethods directly.
		for (int i = 0; i < installmentMethods.size(); i++) {
			methodsStr.add(installmentMethods.get(i).getName());
		}
		// Starts empty; the months adapter wraps this same list, so the methods listener refills
		// it in place and then notifies the adapter.
		methodsMonths = new ArrayList<>();
		methodsAdapter = new ArrayAdapter<>(this,
				R.layout.spinner_adapter, methodsStr);
		methods.setAdapter(methodsAdapter);

		monthsAdapter = new ArrayAdapter<>(this,
				R.layout.spinner_adapter, methodsMonths);
		months.setAdapter(monthsAdapter);

		methods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				methodsMonths.clear();
				for (int i = 0; i < installmentMethods.get(position).getMonths()
						.size(); i++) {
					methodsMonths.add(installmentMethods.get(position).getMonths()
							.get(i).getName());
				}
				monthsAdapter.notifyDataSetChanged();
				methodPosition = position;
				// The month listener fires only when the month position changes, so with the same
				// position the amount is worked out again here for the new method.
				if (months.getSelectedItemPosition() >= 0
						&& months.getSelectedItemPosition() < methodsMonths.size()) {
					months.getOnItemSelectedListener().onItemSelected(months,
							months.getSelectedView(), months.getSelectedItemPosition(),
							months.getSelectedItemId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Monthly amount: rest is price minus deposit, with an empty deposit counting as
				// 0. The month entry's text, parsed as a float, plus one, times rest, is then
				// divided by the entry's name parsed as an integer. For price 1200, deposit 200,
				// text "0.1" and name "10": rest is 1000, and (1.1 × 1000) / 10 gives 110.
				float rest = Float.parseFloat(productPrice)
						- ((deposit.getText().toString().equals("")) ? 0
								: Float.parseFloat(deposit.getText()
										.toString()));
				float everymonth = ((Float
						.parseFloat(installmentMethods.get(methodPosition).getMonths()
								.get(position).getText()) + 1) * rest)
						/ Integer.parseInt(installmentMethods.get(methodPosition)
								.getMonths().get(position).getName());
				everymonthTv.setText("Each month : " + everymonth + " EGP");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		deposit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A deposit above the price is replaced by the price; that setText fires this
				// watcher again, and on both passes the deposit now equals the price, so rest and
				// the monthly amount come out 0.
				if (!deposit.getText().toString().equals("")
						&& Float.parseFloat(deposit.getText().toString()) > Float
						.parseFloat(productPrice)) {
					deposit.setText(productPrice);
				}
				float rest = Float.parseFloat(productPrice)
						- ((deposit.getText().toString().equals("")) ? 0
								: Float.parseFloat(deposit.getText()
										.toString()));
				// Same calculation as the months listener, but the month comes from the spinner's
				// current selection rather than a callback position.
				float everymonth = ((Float.parseFloat(installmentMethods.get(
						methodPosition).getMonths().get(
						months.getSelectedItemPosition()).getText()) + 1) * rest)
						/ Integer.parseInt(installmentMethods.get(methodPosition)
								.getMonths()
								.get(months.getSelectedItemPosition())
								.getName());
				everymonthTv.setText("Each month : " + everymonth + " EGP");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/**
		 * Set the title, and fill Name and Email from stored User Information
		 */
		actionBar.setTitle(getResources().getString(R.string.installment));
		// Prefills only when the first stored user field is non-empty: the name joins fields 1 and
		// 2 with a space, and the email takes field 3.
		if (!new Settings(this).getUserInfo().get(0).equals("")) {
			name.setText(new Settings(this).getUserInfo().get(1)
					+ " " + new Settings(this).getUserInfo().get(2));
			email.setText(new Settings(this).getUserInfo().get(3));
		}

		priceTv.setText("Total Price : " + productPrice
				+ " EGP ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send: {
			// Only the first empty field, checked in the order name, email, phone, gets the
			// required error on each press.
			if (name.getText().toString().equals("") || email.getText().toString().equals("") || phone.getText().toString().equals("")) {
				if (name.getText().toString().equals("")) {
					name.setError(getResources().getString(R.string.required));
				} else if (email.getText().toString().equals("")) {
					email.setError(getResources().getString(R.string.required));
				} else if (phone.getText().toString().equals("")) {
					phone.setError(getResources().getString(R.string.required));
				}
			} else if (!email.getText().toString()
					.matches(emailPattern)) {
				toast = ArcherToast.makeText(Installment.this,
						getResources().getString(
								R.string.login_invalid_mail));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			} else {
				// The form stays locked and send stays hidden until setOnPostOtherWay runs, which
				// keeps a second request from being started while one is pending.
				name.setEnabled(false);
				email.setEnabled(false);
				phone.setEnabled(false);
				notes.setEnabled(false);
				loading.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				RotateAnimation rotate = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
				rotate.setDuration(1000);
				rotate.setRepeatCount(Animation.INFINITE);
				loading.setAnimation(rotate);

				loading.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				notes.setEnabled(false);

				// The months value sent is the chosen month entry's name, the same integer used as
				// the divisor for the monthly amount; the deposit is sent as typed, possibly
				// empty.
				new PostOtherWay(this,
						name.getText().toString(), phone.getText().toString(),
						email.getText().toString(), "1", "7",
						notes.getText().toString(), productId, "", "",
						deposit.getText().toString(),
						installmentMethods.get(methodPosition).getMonths()
								.get(months.getSelectedItemPosition())
								.getName())
						.execute(getResources().getString(R.string.link)
								+ "android/product/otherway");
			}
			break;
		}
		}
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

	/**
	 * Callback from PostOtherWay: unlocks the form, stops the loader and restores send whatever
	 * the outcome.
	 */
	@Override
	public void setOnPostOtherWay(int status, String message, String phoneError,
								  String emailError) {
		name.setEnabled(true);
		email.setEnabled(true);
		phone.setEnabled(true);
		notes.setEnabled(true);
		loading.clearAnimation();
		loading.setVisibility(View.INVISIBLE);
		send.setVisibility(View.VISIBLE);
		// Status 1 opens Success with the server message and finishes this screen. Any other
		// status puts each non-empty phone or email error from the server on its field and shows a
		// failure toast.
		if (status == 1) {
			Intent intent = new Intent(this, Success.class);
			intent.putExtra("success", message);
			startActivity(intent);
			this.finish();
		} else {
			if (phoneError != null && !phoneError.equals("")) {
				phone.setError(phoneError);
			}
			if (emailError != null && !emailError.equals("")) {
				email.setError(emailError);
			}
			toast = ArcherToast.makeText(Installment.this,
					getResources().getString(R.string.request_not_done));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
