/*
 * Robolectric tests of signing up. RegisterActivity is reached from the home menu, and its country
 * and region spinners are filled from countries that the home screen stores in the database. The
 * tests cover a successful sign-up, the order of required-field messages, refusals from the
 * server, a country with no regions, and the web sign-up page shown in the home screen's WebView.
 * home() returns only after the countries are stored, so any form built afterwards has spinner
 * data. The success test passes the form's result back to the home screen by hand.
 */
package com.mivilix.eg;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Country;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.RegisterActivity;
import com.mivilix.eg.views.Success;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class RegistrationTest extends ShopTestCase {

    /** The home screen, once it has stored the countries of its request. */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The form's country spinner reads the stored countries, so the form must not be built
        // before they exist.
        waitFor(() -> new DataBase(main).checkCountries());
        return main;
    }

    private static RegisterActivity form(Intent intent) {
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(RegisterActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void fill(RegisterActivity form, String email) {
        type(form, R.id.first_name, "Ann");
        type(form, R.id.last_name, "Lee");
        type(form, R.id.email, email);
        type(form, R.id.password, "pass1");
        type(form, R.id.address_1, "5 King Road");
        type(form, R.id.address_2, "Jeddah");
    }

    private static Object item(RegisterActivity form, int spinner, int position) {
        return ((Spinner) form.findViewById(spinner)).getAdapter().getItem(position);
    }

    @Test
    public void registeringSignsInAndHomeWelcomes() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_register);
        // The same intent is used to build the form and, later, to deliver its result back to the
        // home screen.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        final RegisterActivity form = form(asked.intent);
        Spinner country = (Spinner) form.findViewById(R.id.country);
        // The server's list gives three countries. The first one's first region is Cairo.
        assertEquals(3, country.getAdapter().getCount());
        assertEquals("Cairo", item(form, R.id.region, 0));
        country.setSelection(1);
        // Regions are reloaded after the country changes, so the test waits for the second
        // country's list to appear.
        waitFor(() -> "Riyadh".equals(item(form, R.id.region, 0)));
        ((Spinner) form.findViewById(R.id.region)).setSelection(1);
        fill(form, "ann@example.com");
        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);
        // The form closes with result code 4040.
        assertEquals(4040, shadowOf(form).getResultCode());
        assertEquals("Ann", new Settings(form).getUserInfo().get(1));
        // Entry 1 of the user info is the first name, and entry 0 is filled once the user is
        // signed in.
        assertFalse(new Settings(form).getUserInfo().get(0).equals(""));

        // The home screen, given the form's result, opens Success with a welcome for the new user.
        shadowOf(main).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Intent success = shadowOf(main).getNextStartedActivity();
        assertEquals(Success.class.getName(), success.getComponent().getClassName());
        Success screen = Robolectric.buildActivity(Success.class, success).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Welcome , Ann"));
    }

    /** Each tap on save names the first empty required field, in the form's order. */
    @Test
    public void requiredFieldsAreAskedInOrder() {
        RegisterActivity form = form(new Intent());
        int[] fields = {R.id.first_name, R.id.last_name, R.id.email, R.id.password, R.id.address_1, R.id.address_2};
        String[] messages = {"Please enter your first name", "Please enter your last name",
                "Please enter your e-mail address", "Please enter a password", "Please enter your address",
                "Please enter your city"};
        // Each tap has the fields before index i already filled, so message i is expected. Any
        // single character passes the empty check.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.save).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            type(form, fields[i], "x");
        }
    }

    @Test
    public void refusedEmailShowsServerMessageAndUnlocksForm() {
        // Called only to store the countries the form needs.
        home();
        final RegisterActivity form = form(new Intent());
        fill(form, "sam@example.com");
        form.findViewById(R.id.save).performClick();
        // The form is locked while its request is in flight. Waiting for email to be enabled again
        // marks the server's answer.
        assertFalse(form.findViewById(R.id.email).isEnabled());
        waitFor(() -> form.findViewById(R.id.email).isEnabled());
        assertEquals("This e-mail address is already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.save).isShown());
        assertFalse(form.isFinishing());
        // After the refusal, entry 0 of the stored user info is still the empty string, so nobody
        // was signed in.
        assertEquals("", new Settings(form).getUserInfo().get(0));
    }

    /** A country without regions: the form is sent, and the server asks for a region. */
    @Test
    public void aCountryWithoutRegionsSendsTheFormWithoutARegion() {
        Country kuwait = new Country();
        kuwait.setId("114");
        kuwait.setName("Kuwait");
        kuwait.setRegions(new ArrayList<>());
        // Kuwait, with an empty region list, is stored as the only country without loading the
        // home screen. The region spinner therefore has nothing to show.
        new DataBase(RuntimeEnvironment.getApplication()).insertCountries(new ArrayList<>(Arrays.asList(kuwait)));
        final RegisterActivity form = form(new Intent());
        assertEquals(0, ((Spinner) form.findViewById(R.id.region)).getCount());
        fill(form, "kim@example.com");
        form.findViewById(R.id.save).performClick();
        waitFor(() -> form.findViewById(R.id.email).isEnabled());
        assertEquals("Please choose a region", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void webRegistrationPageLoadsFromServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_register_web);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) main.findViewById(R.id.webView);
        // The page address is the app's link string followed by android/register.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.link) + "android/register",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("Register on the web", main.getSupportActionBar().getTitle());

        // A failed load hides the page behind the retry panel; a tap shows it again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", shadowOf(web).getLastLoadedUrl());
        // The retry panel is a sibling of the WebView, found through the WebView's parent.
        View panel = ((View) web.getParent()).findViewById(R.id.no_internet_connection);
        assertEquals(View.INVISIBLE, web.getVisibility());
        panel.performClick();
        // Tapping the panel hides it and shows the WebView again, after the error had hidden the
        // WebView.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
