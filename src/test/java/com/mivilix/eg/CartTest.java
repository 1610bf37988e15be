/*
 * Robolectric tests cover the cart screen for a guest and for a signed-in customer. They seed the
 * local DataBase with rows like the product page stores, and they sign in by writing user info to
 * Settings. Helpers read the cart's RecyclerView after forcing a measure and layout, count its
 * rows (-1 for a hidden list or one with no adapter), press a row's remove button and collect the
 * texts shown in the window. Sign-in is simulated by answering the RegisterActivity request with
 * result 4040 and IS_LOGIN true; the local rows then go to the server's cart and the local table
 * empties, unless the server merges nothing.
 */
package com.mivilix.eg;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.stub.ShopServer;
import com.mivilix.eg.views.CartActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class CartTest extends ShopTestCase {

    /**
     * Makes a new DataBase over the application context on each call; tests read through it what
     * the activity wrote.
     */
    private static DataBase db() {
        return new DataBase(RuntimeEnvironment.getApplication());
    }

    /** A row of the local (guest) cart, as the product page stores it. */
    private static void local(String id, String price, int count) {
        Product p = new Product();
        p.setId(id);
        p.setName("Product " + id);
        p.setImage("");
        p.setPrice(price);
        p.setCount(String.valueOf(count));
        db().insertProduct(p);
    }

    private static void signIn() {
        // Stores user 1 in Settings, which these tests treat as being signed in; the checkout
        // tests' server cart also belongs to customer 1.
        new Settings(RuntimeEnvironment.getApplication()).setUserInfo("1", "Sam", "Example", "sam@example.com");
    }

    private static CartActivity openCart() {
        return open(CartActivity.class, new Intent());
    }

    private static RecyclerView list(CartActivity cart) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.product_list);
        // measure(0, 0) passes unspecified specs, and a fixed 3000 x 1000 layout then binds the
        // rows, so findViewHolderForAdapterPosition finds them without a real window pass.
        list.measure(0, 0);
        list.layout(0, 0, 3000, 1000);
        return list;
    }

    private static int rows(CartActivity cart) {
        RecyclerView list = list(cart);
        // -1 marks a hidden list or one with no adapter, which keeps it apart from a visible but
        // empty list with 0 rows.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void remove(CartActivity cart, int position) {
        list(cart).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.remove).performClick();
    }

    private static List<String> shown(CartActivity cart) {
        // Idling the main looper first lets posted updates, such as a new total, reach the views
        // before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(cart.getWindow().getDecorView());
    }

    private static void touch(View view) {
        // Only an ACTION_DOWN at (0, 0) is sent, so the touched panels must act on the down event
        // alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Guest cart from the home screen's cart action: total, removal, empty message. */
    @Test
    public void guestCartTotalsRemovesAndEmpties() {
        ProductActivity page = ProductPageTest.open(101); // sold at its special price, 10800.00
        ProductPageTest.setQuantity(page, "2");
        ProductPageTest.click(page, R.id.add_to_cart);
        local("123", "220.00", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cart is reached through the home screen's cart menu item, and the intent that item
        // starts is then opened.
        shadowOf(main).clickMenuItem(R.id.action_cart);
        CartActivity cart = open(CartActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(2, rows(cart));
        // Two of product 101 at 10800 plus three of 123 at 220 give 21600 + 660 = 22260.
        assertTrue(shown(cart).contains("Check out (22260.0 EGP)"));
        assertEquals(View.GONE, cart.findViewById(R.id.loading).getVisibility());

        // Removing row 0, the 101 row, leaves only product 123 in the local table and a total of 3
        // x 220 = 660, and the count stored in Settings drops to 1.
        remove(cart, 0);
        assertEquals(1, rows(cart));
        assertEquals("123", db().getAllProducts().get(0).getId());
        assertTrue(shown(cart).contains("Check out (660.0 EGP)"));
        assertEquals(1, (int) new Settings(cart).getCount().get(0));

        // Removing the last row empties the table and shows the empty message, and touching it
        // finishes the screen.
        remove(cart, 0);
        assertEquals(0, db().getCount());
        assertTrue(shown(cart).contains("Your cart is empty. Tap to go back."));
        touch(cart.findViewById(R.id.no_result));
        assertTrue(cart.isFinishing());
    }

    /** Signing in from the cart's checkout sends the local cart to the server, which then serves it. */
    @Test
    public void signInAtCheckoutSyncsCartThenRemovesOnServer() {
        local("104", "2600.00", 2);
        local("123", "220.00", 3);
        final CartActivity cart = openCart();
        shadowOf(cart).clickMenuItem(R.id.action_check_out);
        Intent register = shadowOf(cart).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        signIn();
        shadowOf(cart).receiveResult(register, 4040, new Intent().putExtra(RegisterActivity.IS_LOGIN, true));
        // After the upload the cart shows the server's two rows, while the local table must be
        // empty.
        waitFor(() -> rows(cart) == 2);
        assertTrue(db().getAllProducts().isEmpty());
        assertTrue(shown(cart).contains("Inkwell LaserPro M15 Printer"));
        // 2 x 2600 + 3 x 220 = 5200 + 660 = 5860.
        assertTrue(shown(cart).contains("Check out (5860.0 EGP)"));

        // Row 1 is product 123, so 2 x 2600 = 5200 remains; a second cart opened afterwards gets
        // exactly one row from the server, the printer.
        remove(cart, 1);
        waitFor(() -> rows(cart) == 1);
        assertTrue(shown(cart).contains("Check out (5200.0 EGP)"));
        assertEquals(1, (int) new Settings(cart).getCount().get(0));

        final CartActivity again = openCart();
        waitFor(() -> rows(again) == 1);
        assertTrue(shown(again).contains("Inkwell LaserPro M15 Printer"));
    }

    /** A merge that ends after the cart screen has gone still empties the local cart. */
    @Test
    public void syncEndingAfterTheCartClosedStillEmptiesTheLocalCart() {
        local("104", "2600.00", 2);
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class, new Intent()).setup();
        CartActivity cart = controller.get();
        shadowOf(cart).clickMenuItem(R.id.action_check_out);
        signIn();
        // The sign-in result is delivered and the activity fully torn down inside this block,
        // before the wait below runs.
        synchronized (server) {
            shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivity(), 4040,
                    new Intent().putExtra(RegisterActivity.IS_LOGIN, true));
            controller.pause().stop().destroy();
        }
        waitFor(() -> db().getAllProducts().isEmpty());
    }

    /** A merge that takes nothing (116 is out of stock) answers 1 and keeps the local rows. */
    @Test
    public void syncWithNothingMergedKeepsLocalCart() {
        local("116", "1100.00", 1);
        final CartActivity cart = openCart();
        shadowOf(cart).clickMenuItem(R.id.action_check_out);
        signIn();
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivity(), 4040,
                new Intent().putExtra(RegisterActivity.IS_LOGIN, true));
        // The screen shows the server's empty cart while product 116 stays in the local table.
        waitFor(() -> shown(cart).contains("Your cart is empty. Tap to go back."));
        assertEquals("116", db().getAllProducts().get(0).getId());
    }

    /** The signed-in cart without a server shows the no-connection panel; touching it retries. */
    @Test
    public void signedInCartRetriesAfterNoConnection() throws Exception {
        signIn();
        int port = server.getPort();
        server.stop();
        final CartActivity cart = openCart();
        final View panel = cart.findViewById(R.id.no_internet_connection);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // While the panel is shown, the list is hidden or has no adapter.
        assertEquals(-1, rows(cart));

        // The server comes back on its old port before the touch, so the retry reaches it and
        // finds customer 1's empty cart.
        server = ShopServer.start(port);
        touch(panel);
        waitFor(() -> shown(cart).contains("Your cart is empty. Tap to go back."));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
