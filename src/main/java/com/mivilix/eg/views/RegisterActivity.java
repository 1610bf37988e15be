/*
 * Collects the details for a new account in a form, offers countries and their regions from the
 * local DataBase in two spinners, and submits everything through PostRegister. onCreate fills the
 * country spinner, loads the regions of the first country, wires the listeners and, when the
 * starting intent carries a first name, pre-fills name, email and address fields from its extras.
 * Choosing another country reloads RegionDatabase and rebuilds the region spinner, so each list
 * always matches its spinner position for position. onClick checks the required fields, locks the
 * form, shows a spinning loader and starts the request. setOnPostRegister either finishes with a
 * result or unlocks the form and shows the returned message.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilix.eg.R;
import com.mivilix.eg.components.ArcherToast;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Country;
import com.mivilix.eg.models.Region;
import com.mivilix.eg.services.PostRegister;
import com.mivilix.eg.services.PostRegister.OnPostRegister;

import java.util.ArrayList;

public class RegisterActivity extends ActionBarActivity implements OnClickListener,
        OnPostRegister {
    /**
     * Form inputs. Only firstName, lastName, email, password, addressOne and addressTwo are
     * required by onClick; phone, company and postCode may be sent empty.
     */
    private EditText firstName, lastName, email, phone, password, company,
            addressOne, addressTwo, postCode;
    private Spinner country, region;
    private ActionBar actionBar;
    /**
     * Sent as the newsletter value, always the string "1" or "0".
     */
    private String newsletterFlag;
    private Toast toast;
    private TextView save;
    /**
     * Country rows in the same order as the country spinner's items, so a spinner position is also
     * an index into this list.
     */
    private ArrayList<Country> CountriesDatabase;
    /**
     * Regions of the currently chosen country, replaced on every country selection; its order
     * matches the region spinner's adapter.
     */
    private ArrayList<Region> RegionDatabase;
    /**
     * Id of the chosen country; stays "0" when the database returns no countries.
     */
    private String countryId;
    private ImageView loading;
    private CheckBox newsLetter;

    /**
     * Keys for the optional intent extras read in onCreate; IS_LOGIN is the key of the boolean put
     * into the result intent on success.
     */
    public static final String USER_FIRST_NAME = "john";
    public static final String USER_SECOND_NAME = "doe";
    public static final String USER_EMAIL = "john.doe@mail.example";
    public static final String USER_ADDRESS = "menofia";
    public static final String USER_ADDRESS_2 = "cairo";
    public static final String IS_LOGIN = "jane";
    private String address_id, payment_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        setContentView(R.layout.fragment_register_account);
        // Starts at "1" and changes only through the checkbox listener, so "1" is sent unless the
        // box is toggled to unchecked.
        newsletterFlag = "1";
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        company = (EditText) findViewById(R.id.company);
        addressOne = (EditText) findViewById(R.id.address_1);
        addressTwo = (EditText) findViewById(R.id.address_2);
        postCode = (EditText) findViewById(R.id.post_code);
        country = (Spinner) findViewById(R.id.country);
        region = (Spinner) findViewById(R.id.region);

        save = (TextView) findViewById(R.id.save);
        newsLetter = (CheckBox) findViewById(R.id.newsletter);
        loading = (ImageView) findViewById(R.id.loading);
        // Hidden until a submit starts; setOnPostRegister hides it again after a failure.
        loading.setVisibility(View.GONE);
        ArrayList<String> countries = new ArrayList<String>();
        ArrayList<String> regStrings = new ArrayList<String>();
        countryId = "0";
        CountriesDatabase = new DataBase(getApplicationContext())
                .getCountries();

        // Builds the names in database order and records only the first country's id, which
        // decides the regions shown before any selection is made.
        for (int i = 0; i < CountriesDatabase.size(); i++) {

            if (i == 0)
                countryId = CountriesDatabase.get(i).getId();
            countries.add(CountriesDatabase.get(i).getName());
        }


        country.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_adapter, countries));


        // Initial region list for the first country, or for "0" when there are no countries.
        RegionDatabase = new DataBase(getApplicationContext())
                .getZoniesById(countryId);

        for (int j = 0; j < RegionDatabase.size(); j++) {

            regStrings.add(RegionDatabase.get(j).getName());
        }

        region.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_adapter, regStrings));

        // Maps the checkbox state to the string flag sent with the request: checked gives "1",
        // unchecked gives "0".
        newsLetter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    newsletterFlag = "1";

                } else {
                    newsletterFlag = "0";

                }
            }
        });

        save.setOnClickListener(this);


        // Each country selection rebuilds the region adapter from a fresh query, which resets the
        // region choice to the new list's first entry.
        country.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position indexes CountriesDatabase directly, which holds because the adapter was
                // built from that list in the same order.
                countryId = CountriesDatabase.get(position).getId();

                ArrayList<String> regStrings = new ArrayList<String>();
                RegionDatabase = new DataBase(getApplicationContext())
                        .getZoniesById(countryId);

                for (int j = 0; j < RegionDatabase.size(); j++) {

                    regStrings.add(RegionDatabase.get(j).getName());
                }
                region.setAdapter(new ArrayAdapter<String>(
                        getApplicationContext(), R.layout.spinner_adapter,
                        regStrings));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows the up arrow; onOptionsItemSelected turns it into a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.register_register));
        // Pre-fill runs only when the first-name extra exists; the other four fields are then
        // filled from their own keys.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getString(USER_FIRST_NAME) != null) {
            firstName.setText(getIntent().getExtras().getString(USER_FIRST_NAME));
            lastName.setText(getIntent().getExtras().getString(USER_SECOND_NAME));
            email.setText(getIntent().getExtras().getString(USER_EMAIL));
            addressOne.setText(getIntent().getExtras().getString(USER_ADDRESS));
            addressTwo.setText(getIntent().getExtras().getString(USER_ADDRESS_2));


        }
    }

    @Override
    public void onClick(View v) {
        // Only the save view is handled; clicks from any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.save:

                // A field counts as filled if its text is not exactly empty, so text made only of
                // spaces passes this check.
                if (!firstName.getText().toString().equals("") && !lastName.getText().toString().equals("") && !email.getText().toString().equals("") && !password.getText().toString().equals("") && !addressOne.getText().toString().equals("") && !addressTwo.getText().toString().equals("")) {
                    // Locks the text fields while the request runs so the sent values match what
                    // is shown; the spinners and checkbox stay enabled.
                    firstName.setEnabled(false);
                    lastName.setEnabled(false);
                    email.setEnabled(false);
                    password.setEnabled(false);
                    phone.setEnabled(false);
                    addressOne.setEnabled(false);
                    addressTwo.setEnabled(false);
                    company.setEnabled(false);
                    postCode.setEnabled(false);

                    // Full turn around the image's own centre, one second per turn, repeated until
                    // clearAnimation in setOnPostRegister.
                    RotateAnimation rotate = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                    loading.setScaleType(ScaleType.FIT_CENTER);
                    rotate.setDuration(1000);
                    rotate.setRepeatCount(Animation.INFINITE);
                    loading.setAnimation(rotate);
                    loading.setVisibility(View.VISIBLE);
                    // Hiding save blocks a second submit until a failure makes it visible again.
                    save.setVisibility(View.GONE);


                    // The spinners' positions index RegionDatabase and CountriesDatabase
                    // directly, so each adapter has to stay built from the list it is paired
                    // with. A country without regions leaves the region spinner empty, and "0" is
                    // sent for the region then.
                    PostRegister postRegister = new PostRegister(
                            RegisterActivity.this, email.getText().toString(), password
                            .getText().toString(), phone.getText()
                            .toString(), postCode.getText().toString(), newsletterFlag,
                            firstName.getText().toString(), lastName
                            .getText().toString(), addressOne
                            .getText().toString(),
                            addressTwo.getText().toString(),
                            region.getSelectedItemPosition() < 0 ? "0" : RegionDatabase.get(region.getSelectedItemPosition()).getId(),
                            CountriesDatabase.get(country.getSelectedItemPosition()).getId(), company.getText().toString());
                    // The endpoint is the R.string.link resource with "android/account/register"
                    // appended; the reply arrives through setOnPostRegister.
                    postRegister
                            .execute(getResources().getString(R.string.link)+"android/account/register");
                } else {

                    // Shows one toast, for the first empty field, checked in the same order as the
                    // combined test above, so an empty first name hides any later gaps.
                    if (firstName.getText().toString().equals("")) {

                        toast = ArcherToast
                                .makeText(
                                        RegisterActivity.this,
                                        getResources()
                                                .getString(R.string.address_first_name_required));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    } else if (lastName.getText().toString().equals("")) {

                        toast = ArcherToast
                                .makeText(
                                        RegisterActivity.this,
                                        getResources()
                                                .getString(R.string.address_last_name_required));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    } else if (email.getText().toString().equals("")) {

                        toast = ArcherToast.makeText(RegisterActivity.this, getResources()
                                .getString(R.string.login_enter_mail));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    } else if (password.getText().toString().equals("")) {

                        toast = ArcherToast.makeText(RegisterActivity.this, getResources()
                                .getString(R.string.login_enter_pass));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    } else if (addressOne.getText().toString().equals("")) {

                        toast = ArcherToast.makeText(RegisterActivity.this, getResources()
                                .getString(R.string.address_address_1_required));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    } else if (addressTwo.getText().toString().equals("")) {

                        toast = ArcherToast.makeText(RegisterActivity.this, getResources()
                                .getString(R.string.address_address_2_required));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    }
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Replaces the default transition with a fade whenever this screen pauses, including when
        // it finishes.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the item as handled here; other items take the superclass result.
        boolean returnObject = true;
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // The action-bar home button behaves exactly like the system back button.
                onBackPressed();
                break;

            default:
                returnObject = super.onOptionsItemSelected(item);
        }
        return returnObject;
    }

    @Override
    public void setOnPostRegister(int state, String message) {
        // Only state 1 counts as success; any other value is handled as a failure with message.
        if (state == 1) {
            Intent i = new Intent();
            i.putExtra(IS_LOGIN, true);
            // Returns result code 4040 with IS_LOGIN true to the calling activity, then closes
            // this screen.
            setResult(4040, i);
            finish();

        } else {
            // Undoes every change onClick made before the request, so the user can correct the
            // form and submit again.
            firstName.setEnabled(true);
            lastName.setEnabled(true);
            email.setEnabled(true);
            password.setEnabled(true);
            phone.setEnabled(true);
            addressOne.setEnabled(true);
            addressTwo.setEnabled(true);
            company.setEnabled(true);
            postCode.setEnabled(true);
            // Stops the infinite rotation; hiding the view alone would leave the animation
            // attached.
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);

            // Shows the message from the failed request as a long toast.
            toast = ArcherToast.makeText(RegisterActivity.this, message);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

}
