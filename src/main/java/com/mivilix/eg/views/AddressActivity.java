/*
 * Fills the country spinner and, for the chosen country, the region spinner. An address being
 * edited preselects its own country and region and fills the text fields. Save checks the required
 * fields, locks the form behind a spinning image and posts through PostAddress, whose answer comes
 * back to setOnPostAddress. A status of 1 or 2 closes the form with the returned list, and any
 * other status unlocks the form and shows a toast.
 */
package com.mivilix.eg.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.fragments.AddressFragment;
import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.Country;
import com.mivilix.eg.models.Region;
import com.mivilix.eg.services.PostAddress;
import com.mivilix.eg.settings.Settings;

import java.util.ArrayList;

/**
 * The address form: edits the address passed under AddressFragment.ADDRESS_MODEL, or adds a new
 * one when there is none. Countries and regions come from the DataBase. Once saved, the
 * customer's address list after the change goes back to the caller under ADDRESSES (RESULT_OK).
 */
public class AddressActivity extends ActionBarActivity implements View.OnClickListener, PostAddress.OnPostAddress {
	/**
	 * Result key; the caller reads the parcelable address list under it.
	 */
	public static final String ADDRESSES = "addresses";
	private ActionBar actionBar;
	private EditText firstName, lastName, company, addressOne, addressTwo, postCode;
	private Spinner country, region;
	private ArrayList<Country> countries;
	/**
	 * Starts empty so the zone lookup in onClick can test isEmpty even if no region list was ever
	 * loaded; showRegions replaces it on each country change.
	 */
	private ArrayList<Region> regions = new ArrayList<>();
	/**
	 * Null for a new address. Whether it is null decides the title, the preselection and whether
	 * "edit" or "add" is posted.
	 */
	private Address address;
	private ImageView loading;
	private TextView save;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		setContentView(R.layout.activity_address_form);
		firstName = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		company = (EditText) findViewById(R.id.company);
		addressOne = (EditText) findViewById(R.id.address_1);
		addressTwo = (EditText) findViewById(R.id.address_2);
		postCode = (EditText) findViewById(R.id.post_code);
		country = (Spinner) findViewById(R.id.country);
		region = (Spinner) findViewById(R.id.region);
		loading = (ImageView) findViewById(R.id.loading);
		save = (TextView) findViewById(R.id.save);
		// Stays hidden until a save is under way.
		loading.setVisibility(View.GONE);
		save.setOnClickListener(this);
		address = getIntent().getParcelableExtra(AddressFragment.ADDRESS_MODEL);

		countries = new DataBase(getApplicationContext()).getCountries();
		ArrayList<String> names = new ArrayList<>();
		// Stays 0 when no country matches, so the first country is shown. If the edited address's
		// country id equals that of the third country, selected becomes 2 and the regions of that
		// country are loaded.
		int selected = 0;
		for (int i = 0; i < countries.size(); i++) {
			names.add(countries.get(i).getName());
			if (address != null && countries.get(i).getId().equals(address.getCountry_id()))
				selected = i;
		}
		country.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_adapter, names));
		country.setSelection(selected);
		// An empty country list skips showRegions, so regions stays empty and the region spinner
		// gets no adapter here.
		if (!countries.isEmpty())
			showRegions(countries.get(selected).getId());
		// Each country change reloads the regions for that country. The edited address's region is
		// preselected only if it belongs to the newly chosen country.
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showRegions(countries.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		if (address != null) {
			firstName.setText(address.getFirstname());
			lastName.setText(address.getLastname());
			company.setText(address.getCompany());
			addressOne.setText(address.getAddress_1());
			addressTwo.setText(address.getAddress_2());
			postCode.setText(address.getPostcode());
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(address != null ? R.string.address_edit : R.string.address_add));
	}

	/**
	 * Fills the region spinner for a country; the edited address's region is preselected.
	 */
	private void showRegions(String countryId) {
		// Replacing the field keeps onClick indexing the same list that backs the spinner's
		// current adapter.
		regions = new DataBase(getApplicationContext()).getZoniesById(countryId);
		ArrayList<String> names = new ArrayList<>();
		int selected = 0;
		for (int i = 0; i < regions.size(); i++) {
			names.add(regions.get(i).getName());
			// A match keeps the address's region selected; otherwise index 0, the first region, is
			// used.
			if (address != null && regions.get(i).getId().equals(address.getZone_id()))
				selected = i;
		}
		region.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_adapter, names));
		region.setSelection(selected);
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
			// Up acts like Back. No result is set, so the caller gets RESULT_CANCELED.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Company and post code are optional. Only the first empty required field is marked.
			if (firstName.getText().toString().equals(""))
				firstName.setError(getResources().getString(R.string.address_first_name_required));
			else if (lastName.getText().toString().equals(""))
				lastName.setError(getResources().getString(R.string.address_last_name_required));
			else if (addressOne.getText().toString().equals(""))
				addressOne.setError(getResources().getString(R.string.address_address_1_required));
			else if (addressTwo.getText().toString().equals(""))
				addressTwo.setError(getResources().getString(R.string.address_address_2_required));
			else {
				// Locking the fields and hiding Save before posting keeps a second tap from
				// sending the address twice while the request is out.
				setFormEnabled(false);
				// One full turn per second around the image's center, repeated until
				// setOnPostAddress clears it.
				RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
				rotate.setDuration(1000);
				rotate.setRepeatCount(Animation.INFINITE);
				loading.setAnimation(rotate);
				loading.setVisibility(View.VISIBLE);
				save.setVisibility(View.GONE);
				// "0" stands for no country or region when the lists are empty. A new address has no
				// id, and a null field is not sent.
				String countryId = country.getSelectedItemPosition() < 0 ? "0" : countries.get(country.getSelectedItemPosition()).getId();
				// A position below zero means nothing is selected. With an empty region list, "0"
				// is sent whatever position the spinner reports.
				String zoneId = region.getSelectedItemPosition() < 0 || regions.isEmpty() ? "0" : regions.get(region.getSelectedItemPosition()).getId();
				// Index 0 of getUserInfo is the customer id, which is "" when nobody is signed in.
				new PostAddress(this, new Settings(this).getUserInfo().get(0), firstName.getText().toString(),
						lastName.getText().toString(), company.getText().toString(), addressOne.getText().toString(),
						addressTwo.getText().toString(), postCode.getText().toString(), countryId, zoneId,
						address != null ? address.getAddress_id() : null, address != null ? "edit" : "add")
						.execute(getResources().getString(R.string.link) + "android/address/update");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles every input except Save, whose visibility onClick and setOnPostAddress switch
	 * separately.
	 */
	private void setFormEnabled(boolean enabled) {
		firstName.setEnabled(enabled);
		lastName.setEnabled(enabled);
		company.setEnabled(enabled);
		addressOne.setEnabled(enabled);
		addressTwo.setEnabled(enabled);
		postCode.setEnabled(enabled);
		country.setEnabled(enabled);
		region.setEnabled(enabled);
	}

	@Override
	public void setOnPostAddress(int status, ArrayList<Address> addresses) {
		// Statuses 1 and 2 both count as success, and the list the server returned goes back to
		// the caller.
		if (status == 1 || status == 2) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra(ADDRESSES, addresses);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// A failure undoes the locking from onClick so the user can correct the form and
			// retry.
			setFormEnabled(true);
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
			toast = ArcherToast.makeText(this, getResources().getString(R.string.request_not_done));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
