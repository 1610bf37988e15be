/*
 * Robolectric tests for the product page's other purchase forms, run against the test server that
 * ShopTestCase provides. Each test uses form to open product 101, type a quantity, and tap one of
 * the page's buttons. It then builds the form activity from the intent that the tap started. The
 * send helper taps send, waits for the form to finish handling the tap, and returns the Success
 * screen's text, or null when no screen was started. assertRequest reads only the last request the
 * server recorded, so each test checks it right after the send it wants to verify.
 */
package com.mivilix.eg;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Config;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.CallToBuy;
import com.mivilix.eg.views.Installment;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.Success;
import com.mivilix.eg.views.VodafonePoints;
import com.mivilix.eg.views.WholeSale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import static com.mivilix.eg.ProductPageTest.click;
import static com.mivilix.eg.ProductPageTest.next;
import static com.mivilix.eg.ProductPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page's other ways to buy: call to buy, Vodafone points, installment, wholesale. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w600dp-h3000dp")
public class ProductRequestsTest extends ShopTestCase {

    /** The form the product page's button opens for product 101 with the quantity typed there. */
    private static <T extends Activity> T form(int button, Class<T> type, String quantity) {
        // The quantity is typed on the page before the tap, so the form's request carries the
        // page's value; the call-to-buy test expects quantity 2 from here.
        ProductActivity product = ProductPageTest.open(101);
        ProductPageTest.setQuantity(product, quantity);
        click(product, button);
        // next(product, type) supplies the intent the page started, so the form is built exactly
        // as the tap asked for it.
        return Robolectric.buildActivity(type, next(product, type)).setup().get();
    }

    private static void fill(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static CharSequence error(Activity form, int id) {
        // Null when the field has no error. The tests call toString on it, so they expect an error
        // to be set.
        return ((EditText) form.findViewById(id)).getError();
    }

    /** Sends the form and waits for the answer; the Success screen's text on success, else null. */
    private static String send(final Activity form) {
        click(form, R.id.send);
        // The send button is visible again once the form has dealt with the tap, whether a local
        // check refused it or the server answered. Waiting for it means the checks below see the
        // final state.
        waitFor(() -> form.findViewById(R.id.send).getVisibility() == View.VISIBLE);
        // Robolectric returns null when nothing was started, which is how a refused or failed send
        // turns into a null result.
        Intent success = shadowOf(form).getNextStartedActivity();
        if (success == null)
            return null;
        // A successful send also closes the form.
        assertTrue(form.isFinishing());
        return text(Robolectric.buildActivity(Success.class, success).setup().get(), R.id.textview);
    }

    private static void idle() {
        // Runs the queued main-thread work, so spinner selection callbacks have fired before the
        // next field is typed or read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void assertRequest(String... keysAndValues) {
        // Only the most recent request is inspected. The call fails if the server has recorded
        // none.
        Map<String, String> request = server.getRequests().get(server.getRequests().size() - 1);
        // Arguments alternate key and value. Each key is also the assertion message, so a failure
        // names the field.
        for (int i = 0; i < keysAndValues.length; i += 2)
            assertEquals(keysAndValues[i], keysAndValues[i + 1], request.get(keysAndValues[i]));
    }

    @Test
    public void callToBuySendsTheRequestWithThePagesQuantity() {
        CallToBuy form = form(R.id.call_to_buy, CallToBuy.class, "2");
        fill(form, R.id.name, "Sam Example");
        fill(form, R.id.email, "sam@example.com");
        fill(form, R.id.phone, "01001234567");
        fill(form, R.id.notes, "After 5 pm");
        assertEquals("Thank you, Sam Example. Your purchase request #1 for 2 x Nimbus Air 15 Laptop has been"
                + " received; we will call you on 01001234567.", send(form));
        // The comment typed in the form's notes field is sent under the key comment.
        assertRequest("type", "2", "quantity", "2", "product_id", "101", "comment", "After 5 pm");
    }

    @Test
    public void vodafonePointsShowsTheStoredInfoAndSendsTheCoupon() {
        // The home screen stores the server's Vodafone texts.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Children in the home list show that the home screen's server load has finished, and with
        // it the storing of the Vodafone texts.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.home_list)).getChildCount() > 0);
        // Stored user info is what fills the form's name and email fields, as checked below.
        new Settings(home).setUserInfo("1", "Sam", "Example", "sam@example.com");

        VodafonePoints form = form(R.id.vodafone_points, VodafonePoints.class, "1");
        assertTrue(text(form, R.id.info).startsWith("Pay with your Vodafone Cash points"));
        assertEquals("Sam Example", text(form, R.id.name));
        assertEquals("sam@example.com", text(form, R.id.email));
        fill(form, R.id.phone, "01001234567");
        // With the coupon empty, the form is refused locally. The coupon field shows Required, and
        // no request reaches the server.
        assertNull(send(form));
        assertEquals("Required", error(form, R.id.cobone).toString());
        assertTrue(server.getRequests().isEmpty());
        fill(form, R.id.cobone, "VF-2024");
        assertTrue(send(form).startsWith("Thank you, Sam Example. Your Vodafone Cash request #1 for 1 x"));
        assertRequest("type", "5", "quantity", "1", "coupon", "VF-2024");

        Locale locale = Locale.getDefault();
        // The default locale is switched so a newly built form picks the Arabic stored text. The
        // finally block restores it for the tests that follow.
        Locale.setDefault(new Locale("ar"));
        try {
            // This intent is built directly with product_id and product_quantity extras rather
            // than through the product page.
            Intent intent = new Intent(home, VodafonePoints.class).putExtra("product_id", "101").putExtra("product_quantity", "1");
            VodafonePoints arabic = Robolectric.buildActivity(VodafonePoints.class, intent).setup().get();
            assertTrue(text(arabic, R.id.info).startsWith("ادفع بنقاط فودافون كاش"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void installmentOffersTheProductsPlansAndComputesTheMonthlyAmount() {
        Installment form = form(R.id.installment, Installment.class, "1");
        Spinner methods = (Spinner) form.findViewById(R.id.methods);
        Spinner months = (Spinner) form.findViewById(R.id.months);
        // The total shown is the product's special price, 10800.
        assertEquals("Total Price : 10800.00 EGP ", text(form, R.id.price)); // the special price
        assertEquals(2, methods.getCount());
        assertEquals("Bank Installment", methods.getItemAtPosition(0));
        assertEquals(Arrays.asList("6", "12", "24"), Arrays.asList(months.getItemAtPosition(0),
                months.getItemAtPosition(1), months.getItemAtPosition(2)));

        // Position 1 of the first plan is 12 months at a rate of 0.12.
        months.setSelection(1); // 12 months at 0.12
        idle();
        fill(form, R.id.deposit, "800");
        // The deposit of 800 leaves 10800 - 800 = 10000. Then 1.12 × 10000 / 12 = 933.3333.
        assertEquals("Each month : 933.3333 EGP", text(form, R.id.everymonth)); // 1.12 x 10000 / 12
        fill(form, R.id.deposit, "20000");
        // A deposit above the total is cut back to the total, 10800.00. That leaves nothing to pay
        // monthly.
        assertEquals("10800.00", text(form, R.id.deposit));
        assertEquals("Each month : 0.0 EGP", text(form, R.id.everymonth));
        // A deposit of 1800 leaves 9000 for the plans below.
        fill(form, R.id.deposit, "1800");

        // Changing the plan keeps month position 1, which in the second plan is 6 months at rate
        // 0. The monthly amount is recomputed without retyping the deposit.
        methods.setSelection(1); // the month position stays 1: 6 months at 0
        idle();
        assertEquals("Each month : 1500.0 EGP", text(form, R.id.everymonth)); // 1 x 9000 / 6
        // The second plan has only two month options, starting at 3.
        assertEquals(2, months.getCount());
        assertEquals("3", months.getItemAtPosition(0));
        months.setSelection(0);
        idle();
        fill(form, R.id.deposit, "1800");
        // With 3 months at rate 0, 9000 / 3 = 3000.
        assertEquals("Each month : 3000.0 EGP", text(form, R.id.everymonth)); // 1 x 9000 / 3

        fill(form, R.id.name, "Sam Example");
        fill(form, R.id.email, "sam@example.com");
        fill(form, R.id.phone, "01001234567");
        assertTrue(send(form).contains("Your 3 month installment request #1"));
        // The request carries the deposit and the month count picked in the spinner, not a
        // computed amount.
        assertRequest("type", "7", "deposit", "1800", "months", "3");
    }

    @Test
    public void wholesaleNeedsAtLeastThree() {
        WholeSale form = form(R.id.wholesale, WholeSale.class, "1");
        // The quantity field starts at 3, even though 1 was typed on the page.
        assertEquals("3", text(form, R.id.quantity));
        fill(form, R.id.name, "Sam Example");
        fill(form, R.id.email, "sam@example.com");
        fill(form, R.id.phone, "01001234567");
        fill(form, R.id.quantity, "2");
        // A quantity of 2 is refused by the form itself, with a toast instead of a Success screen.
        assertNull(send(form));
        assertEquals("Wholesale orders start at 3 pieces", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.quantity, "5");
        assertTrue(send(form).contains("Your wholesale request #1 for 5 x Nimbus Air 15 Laptop"));
        // The request carries the form's quantity, 5, not the page's 1.
        assertRequest("type", "1", "quantity", "5");
    }

    /** Every form: required fields, the e-mail check, and the server's field errors. */
    @Test
    public void everyFormChecksItsFieldsAndShowsTheServersErrors() {
        // Buttons and types are parallel arrays, matched by index.
        int[] buttons = {R.id.call_to_buy, R.id.vodafone_points, R.id.installment, R.id.wholesale};
        Class<?>[] types = {CallToBuy.class, VodafonePoints.class, Installment.class, WholeSale.class};
        // A config entry indexed vodafone is stored directly, because this test never opens the
        // home screen.
        new DataBase(RuntimeEnvironment.getApplication()).insertConfig(vodafone());
        for (int i = 0; i < buttons.length; i++) {
            @SuppressWarnings("unchecked")
            Activity form = form(buttons[i], (Class<Activity>) types[i], "1");
            // Each refused send names the first empty required field, in the order name, email,
            // phone.
            assertNull(send(form));
            assertEquals("Required", error(form, R.id.name).toString());
            fill(form, R.id.name, "Sam Example");
            assertNull(send(form));
            assertEquals("Required", error(form, R.id.email).toString());
            fill(form, R.id.email, "sam@example.com");
            assertNull(send(form));
            assertEquals("Required", error(form, R.id.phone).toString());
            if (form instanceof VodafonePoints)
                fill(form, R.id.cobone, "VF-1");
            fill(form, R.id.phone, "12");
            fill(form, R.id.email, "sam(at)example.com");
            ShadowToast.reset();
            assertNull(send(form));
            // The malformed address is rejected locally with a toast, before any request is made.
            assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());

            // The app's check lets these pass (a domain of several parts, capitals, digits and
            // hyphens); the server's doesn't.
            fill(form, R.id.email, "Sam.Lee@Mail-2.Example.c");
            // This send reaches the server. Its field errors are put on the phone and email
            // fields, a toast reports the failure, and the fields are enabled again.
            assertNull(send(form));
            assertEquals("Please enter a valid telephone number", error(form, R.id.phone).toString());
            assertEquals("Please enter a valid e-mail address", error(form, R.id.email).toString());
            assertEquals("The request could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(form.findViewById(R.id.name).isEnabled());
        }
        // No request is recorded across all four forms, so sends the server refused with field
        // errors are not among the recorded requests.
        assertTrue(server.getRequests().isEmpty());
    }

    /**
     * Holds an English and an Arabic text under the vodafone index.
     */
    private static Config vodafone() {
        Config config = new Config();
        config.setIndex("vodafone");
        config.setEnglish("Points");
        config.setArabic("نقاط");
        return config;
    }
}
