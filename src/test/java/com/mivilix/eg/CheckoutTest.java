/*
 * Robolectric tests walk customer 1's checkout through the cart's address list, QuoteActivity,
 * PaymentActivity and Success. Each started intent is opened by hand, and results are fed back
 * with receiveResult. Before each test, Settings is set to user 1 and two products are put into
 * that customer's server cart with post, which sends a form to the string link plus a path and
 * returns the whole response. Result code 4040 links the screens: Success sets it on back, Payment
 * and Quote finish when they receive it, and the cart then reloads. Other tests feed QuoteFragment
 * chosen shipping methods directly, add, edit and delete addresses through AddressActivity, and
 * open Success with hand-built order intents.
 */
package com.mivilix.eg;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.fragments.QuoteFragment;
import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.PaymentMothed;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.Quote;
import com.mivilix.eg.models.Shipping;
import com.mivilix.eg.parser.AddressParser;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.AddressActivity;
import com.mivilix.eg.views.CartActivity;
import com.mivilix.eg.views.PaymentActivity;
import com.mivilix.eg.views.QuoteActivity;
import com.mivilix.eg.views.Success;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class CheckoutTest extends ShopTestCase {

    @Before
    public void signIn() throws Exception {
        new Settings(RuntimeEnvironment.getApplication()).setUserInfo("1", "Sam", "Example", "sam@example.com");
        // Before every test the server cart for customer 1 gets two of product 101 and one of 117;
        // the totals below build on these.
        post("android/cart/update", "customer_id=1&product_id=101&quantity=2");
        post("android/cart/update", "customer_id=1&product_id=117&quantity=1");
    }

    @Test
    public void checkoutPlacesTheOrderAndTheCartReloadsEmpty() {
        CartActivity cart = checkOut();
        RecyclerView addresses = (RecyclerView) cart.findViewById(R.id.address_list);
        // Customer 1's stored address must be listed, and tapping its select button starts the
        // quote screen.
        assertTrue(shown(cart).contains("12 Nile Street, Dokki, Giza, Egypt, 12611"));
        tap(addresses, 0, R.id.select);

        Intent toQuote = shadowOf(cart).getNextStartedActivity();
        QuoteActivity quote = open(QuoteActivity.class, toQuote);
        waitFor(() -> shown(quote).contains("Total Cost : 21950.0 EGP"));
        // the methods are listed; the cheapest of 25, 60, 20 and 0 is preselected; products 2 x 10800 + 350
        assertTrue(shown(quote).containsAll(Arrays.asList("Flat Rate", "Zone Rate", "Store Pickup",
                "Shipping Cost : 0.0 EGP", "21950.0 EGP")));
        quote.findViewById(R.id.next).performClick();

        Intent toPayment = shadowOf(quote).getNextStartedActivity();
        PaymentActivity payment = open(PaymentActivity.class, toPayment);
        RecyclerView methods = (RecyclerView) payment.findViewById(R.id.payment_list);
        // Three payment methods must be bound before row 0 is tapped; that tap starts Success.
        waitFor(() -> methods.getChildCount() == 3);
        methods.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent toSuccess = shadowOf(payment).getNextStartedActivity();
        Success success = open(Success.class, toSuccess);
        assertTrue(shown(success).contains("21950.0 EGP "));
        ((TextView) success.findViewById(R.id.comment)).setText("Ring twice");
        // Sending places the order, and the confirmation names the user, order 1, the pickup
        // method, the totals and the address.
        success.findViewById(R.id.send).performClick();
        waitFor(() -> shown(success).contains("Thank you, Sam! Order #1 is placed: products 21950.00 EGP,"
                + " Pick up from our Cairo store 0.00 EGP, total 21950.00 EGP, paid by Cash on Delivery."
                + " It goes to 12 Nile Street, Giza."));
        assertEquals(View.INVISIBLE, success.findViewById(R.id.loading).getVisibility());
        assertEquals(success.getString(R.string.success), success.getSupportActionBar().getTitle());
        success.onBackPressed();

        // 4040 goes back through Payment and Quote to the cart, which shows its reloaded (empty) self
        assertEquals(4040, shadowOf(success).getResultCode());
        // Each receiveResult hands on the result intent of the screen one step further along.
        shadowOf(payment).receiveResult(toSuccess, 4040, shadowOf(success).getResultIntent());
        assertTrue(payment.isFinishing());
        shadowOf(quote).receiveResult(toPayment, 4040, shadowOf(payment).getResultIntent());
        assertTrue(quote.isFinishing());
        shadowOf(cart).receiveResult(toQuote, 4040, shadowOf(quote).getResultIntent());
        // With the order placed, the reloaded cart shows the empty-cart string.
        waitFor(() -> shown(cart).contains(cart.getString(R.string.error_no_result_cart)));
    }

    @Test
    public void addressesAddEditAndDeleteComeBackIntoTheList() throws Exception {
        // Countries from the home/index answer are stored in the local DataBase before the address
        // form opens.
        new DataBase(RuntimeEnvironment.getApplication()).insertCountries(new AddressParser()
                .parseCountries(new JSONObject(post("android/home/index", "")).getJSONArray("countries")));
        CartActivity cart = checkOut();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.address_list);

        // add: the first empty required field is marked and nothing is sent; then Egypt/Cairo is saved
        shadowOf(cart).clickMenuItem(R.id.action_add_address);
        Intent toAdd = shadowOf(cart).getNextStartedActivity();
        AddressActivity add = open(AddressActivity.class, toAdd);
        type(add, R.id.first_name, "Nour");
        type(add, R.id.last_name, "Adel");
        add.findViewById(R.id.save).performClick();
        assertEquals(add.getString(R.string.address_address_1_required), ((TextView) add.findViewById(R.id.address_1)).getError());
        type(add, R.id.address_1, "5 Tahrir Square");
        type(add, R.id.address_2, "Downtown");
        add.findViewById(R.id.save).performClick();
        waitFor(add::isFinishing);
        // The form's own result code and intent are handed back to the cart, which must then list
        // the new Cairo address.
        shadowOf(cart).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> shown(cart).contains("5 Tahrir Square, Downtown, Cairo, Egypt"));

        // edit: the form holds the address (its region preselected), and the change comes back
        tap(list, 0, R.id.edit);
        Intent toEdit = shadowOf(cart).getNextStartedActivity();
        AddressActivity edit = open(AddressActivity.class, toEdit);
        assertEquals("Giza", ((Spinner) edit.findViewById(R.id.region)).getSelectedItem());
        assertEquals("Dokki", ((TextView) edit.findViewById(R.id.address_2)).getText().toString());
        // Only address_1 changes; the rest of the stored address, including 12611, comes back
        // unchanged.
        type(edit, R.id.address_1, "14 Nile Street");
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        shadowOf(cart).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> shown(cart).contains("14 Nile Street, Dokki, Giza, Egypt, 12611"));
        assertFalse(shown(cart).contains("12 Nile Street, Dokki, Giza, Egypt, 12611"));

        // delete the added one
        tap(list, 1, R.id.delete);
        // Row 1 is the added Tahrir address; after it is deleted, one address remains with its
        // Deliver here button.
        waitFor(() -> !shown(cart).contains("5 Tahrir Square, Downtown, Cairo, Egypt") && shown(cart).contains("Deliver here"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void quoteTotalIsTheCheapestQuoteTheEarliestOnTiesOrTheTappedOne() {
        Address address = new Address();
        address.setAddress_id("1");
        Product product = new Product();
        product.setPrice("100");
        product.setCount("2");
        // The quote screen gets address 1 and one product priced 100 with count 2 under
        // cart_archer, so the products add 200 to any shipping cost.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra(QuoteFragment.ADDRESS_MODEL, address)
                .putExtra("cart_archer", new ArrayList<>(Arrays.asList(product)));
        QuoteActivity activity = open(QuoteActivity.class, intent);
        waitFor(() -> shown(activity).contains("Store Pickup"));
        QuoteFragment fragment = (QuoteFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Method a offers 30 and 25, and method b offers 25; the lowest cost, 25, appears first in
        // a, so a.25 is chosen and the total is 200 + 25 = 225.
        fragment.setOnGetQuote(2, new ArrayList<>(Arrays.asList(shipping("a", "30", "25"), shipping("b", "25"))));
        assertTrue(shown(activity).containsAll(Arrays.asList("Shipping Cost : 25.0 EGP", "Total Cost : 225.0 EGP")));
        activity.findViewById(R.id.next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("a.25", ((Quote) next.getParcelableExtra(QuoteFragment.QUOTE_MODEL)).getCode());
        assertEquals("225.0", next.getStringExtra(QuoteFragment.TOTAL));

        ExpandableListView methods = (ExpandableListView) activity.findViewById(R.id.address_list);
        // Tapping child 0 of group 0, a's 30 quote, overrides the preselection: 200 + 30 = 230.
        methods.getExpandableListAdapter().getChildView(0, 0, false, null, methods).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("a.30", ((Quote) next.getParcelableExtra(QuoteFragment.QUOTE_MODEL)).getCode());
        assertEquals("230.0", next.getStringExtra(QuoteFragment.TOTAL));
    }

    @Test
    public void orderOpensThePaymentUrlAndAFailedOrderGivesTheFormBack() {
        // A card order: after send, the screen finishes, opens pay?order=1 with a view intent and
        // returns 4040.
        Success card = open(Success.class, order("card"));
        card.findViewById(R.id.send).performClick();
        waitFor(card::isFinishing);
        Intent browser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.link) + "pay?order=1", browser.getDataString());
        assertEquals(4040, shadowOf(card).getResultCode());

        // the cart is empty now: the server refuses, and the form comes back for another try
        Success again = open(Success.class, order("cod"));
        again.findViewById(R.id.send).performClick();
        // Send hides as soon as the request starts and reappears once the server refuses the
        // order.
        assertEquals(View.GONE, again.findViewById(R.id.send).getVisibility());
        waitFor(() -> again.findViewById(R.id.send).getVisibility() == View.VISIBLE);
        assertTrue(again.findViewById(R.id.comment).isEnabled());
        assertFalse(again.isFinishing());

        // Started without extras, the screen builds its bar with no cart total.
        Success bare = open(Success.class, new Intent(RuntimeEnvironment.getApplication(), Success.class));
        // Idling lets the action bar menu be built before the check-out item is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(SearchTest.actionBarMenu(bare).findItem(R.id.action_check_out).isVisible());
    }

    /** The cart with customer 1's products, checked out: the address list is shown. */
    private CartActivity checkOut() {
        // A null intent is passed; the cart then loads customer 1's server cart, which includes
        // the Tom & Jerry headphones.
        CartActivity cart = open(CartActivity.class, null);
        waitFor(() -> shown(cart).contains("Tom & Jerry Kids Headphones"));
        shadowOf(cart).clickMenuItem(R.id.action_check_out);
        // Checking out while signed in shows the address list, detected here by its Deliver here
        // text.
        waitFor(() -> shown(cart).contains("Deliver here"));
        return cart;
    }

    /** What PaymentMethodFragment hands to Success for customer 1's address and store pickup. */
    private static Intent order(String paymentId) {
        Address address = new Address();
        address.setAddress_id("1");
        Quote quote = new Quote();
        quote.setCode("pickup.pickup");
        quote.setCost("0.00");
        PaymentMothed payment = new PaymentMothed();
        payment.setId(paymentId);
        return new Intent(RuntimeEnvironment.getApplication(), Success.class)
                .putExtra(QuoteFragment.ADDRESS_MODEL, address).putExtra(QuoteFragment.QUOTE_MODEL, quote)
                .putExtra(QuoteFragment.PAYMENT_MODEL, payment).putExtra("total", "21950.0");
    }

    /** A shipping method whose quotes have these costs; quote codes are "<method>.<cost>". */
    private static Shipping shipping(String method, String... costs) {
        Shipping shipping = new Shipping();
        shipping.setTitle(method);
        ArrayList<Quote> quotes = new ArrayList<>();
        for (String cost : costs) {
            Quote quote = new Quote();
            quote.setTitle("Quote " + cost);
            // Codes join the method and the cost, so shipping("a", "30", "25") yields a.30 and
            // then a.25, and child 0 of group a is the 30 quote.
            quote.setCode(method + "." + cost);
            quote.setCost(cost);
            quote.setText(cost + " EGP");
            quotes.add(quote);
        }
        shipping.setQuotes(quotes);
        return shipping;
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }


    static List<String> shown(Activity activity) {
        // Reads the texts of the whole window; unlike CartTest's helper, this one does not idle
        // the looper first.
        return texts(activity.getWindow().getDecorView());
    }

    static void tap(RecyclerView list, int row, int id) {
        // Clicks the view with this id inside the row's item, as for the select, edit and delete
        // buttons.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.link) + path).openConnection();
        // Writing to the output stream makes this a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The start-of-input delimiter makes next() return the whole response as one token; an
            // empty body would make it throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
