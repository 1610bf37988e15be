/*
 * Opens ProductActivity against the stub shop server from ShopTestCase and follows the product
 * page. It covers the shown prices and stock, quantity clamping, the spec dialog and description
 * page, gallery and zoom intents, recreation, and cart adds for a guest and a signed-in customer.
 * The open helper waits for either the product view or the no-connection panel, so one helper
 * serves both outcomes. The click helper idles the main looper so posted work has run. The next
 * helper takes the next started intent and checks its target. Related products are opened in
 * place, so a test can check that each product's state replaces the previous one's.
 */
package com.mivilix.eg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.fragments.ProductFragment;
import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.parser.ProductParser;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.CallToBuy;
import com.mivilix.eg.views.DescribtionActivity;
import com.mivilix.eg.views.FullScreenActivity;
import com.mivilix.eg.views.GalleryActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.ProductCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page: shown product, quantity rules, spec, description, gallery, cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class ProductPageTest extends ShopTestCase {

    /**
     * The title extra "P" plus the id is what the action bar shows. The link is left empty.
     */
    static ProductActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("productid", id).putExtra("producttitle", "P" + id).putExtra("productlink", "");
        final ProductActivity activity = open(ProductActivity.class, intent);
        // Returns on success or failure alike, so each caller asserts which panel it expects.
        waitFor(() -> activity.findViewById(R.id.product_view).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.no_internet_connection).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so toasts and started activities
        // can be read right after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Robolectric removes the intent it returns, so each call sees the next start. A null here
        // fails the test at getComponent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void setQuantity(Activity activity, String quantity) {
        ((EditText) activity.findViewById(R.id.quantity)).setText(quantity);
    }

    /**
     * Returns null for a row that is not laid out, which the tall screen qualifier helps avoid.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean struck(Activity activity) {
        // Only a product with a special has its regular price struck through.
        return (((TextView) activity.findViewById(R.id.product_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void showsTheProductAndLoadsARelatedOneInPlace() {
        final ProductActivity activity = open(101);
        assertTrue(struck(activity));
        setQuantity(activity, "1");
        click(activity, R.id.add_to_cart); // a guest's cart: the button now reads "Update cart"
        assertEquals("Nimbus Air 15 Laptop", text(activity, R.id.product_name));
        assertEquals("12000.00 EGP", text(activity, R.id.product_price));
        assertEquals("10800.00 EGP", text(activity, R.id.product_price_special));
        // 12000 to 10800 is a saving of 1200, exactly 10%.
        assertEquals("10%", text(activity, R.id.product_price_special_percentage));
        assertEquals("In Stock", text(activity, R.id.product_availability));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.images_list)).getAdapter().getItemCount());
        assertEquals("P101", activity.getSupportActionBar().getTitle().toString());

        RecyclerView related = (RecyclerView) activity.findViewById(R.id.product_list);
        assertEquals(3, related.getAdapter().getItemCount());
        row(related, 0).performClick();
        // A related row reloads this same activity in place rather than starting a new one.
        waitFor(() -> text(activity, R.id.product_name).equals("Nimbus Slim 14 Laptop"));
        assertEquals("9500.00 EGP", text(activity, R.id.product_price));
        // Everything from the previous product's special is reset: the special price is hidden but
        // keeps its space, the strike is cleared, the colour returns to black_theme, and the
        // button text goes back since 102 is not in the cart.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.product_price_special).getVisibility());
        assertTrue(!struck(activity));
        assertEquals(activity.getResources().getColor(R.color.black_theme), ((TextView) activity.findViewById(R.id.product_price)).getCurrentTextColor());
        assertEquals("Add to cart", text(activity, R.id.add_to_cart));
        assertEquals("Nimbus Slim 14 Laptop", activity.getSupportActionBar().getTitle().toString());

        // and back to 101, related to 102: its special price shows again
        row((RecyclerView) activity.findViewById(R.id.product_list), 0).performClick();
        waitFor(() -> text(activity, R.id.product_name).equals("Nimbus Air 15 Laptop"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_price_special).getVisibility());
        assertEquals("10800.00 EGP", text(activity, R.id.product_price_special));
        // 101 went into the local cart at the start of this test, so its button offers an update.
        assertEquals("Update cart", text(activity, R.id.add_to_cart));
    }

    @Test
    public void aFailedLoadShowsTheNoConnectionPanelWhoseTouchRetries() throws Exception {
        // The port is kept so the restarted server listens where the page's requests go.
        int port = server.getPort();
        server.stop();
        final ProductActivity activity = open(103);
        View panel = activity.findViewById(R.id.no_internet_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.product_view).getVisibility());

        server = com.mivilix.eg.stub.ShopServer.start(port);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The panel hides on the touch itself, before the reload has finished.
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> text(activity, R.id.product_name).equals("Nimbus Tower 500 Desktop"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_view).getVisibility());
    }

    @Test
    public void quantityIsKeptWithinStock() {
        ProductActivity activity = open(101); // 7 in stock
        // Typing more than the stock clamps the field to 7 and shows a toast.
        setQuantity(activity, "9");
        assertEquals("7", text(activity, R.id.quantity));
        assertEquals("The largest quantity in stock is 7", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // At the maximum, incrementing keeps 7 and repeats the toast. Then 7 → 6 → 5 → 6.
        click(activity, R.id.inc);
        assertEquals("7", text(activity, R.id.quantity));
        assertEquals("The largest quantity in stock is 7", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.dec);
        click(activity, R.id.dec);
        click(activity, R.id.inc);
        assertEquals("6", text(activity, R.id.quantity));

        // Empty or zero is refused by every purchase button, which then starts nothing.
        for (String quantity : new String[]{"", "0"}) {
            setQuantity(activity, quantity);
            for (int button : new int[]{R.id.add_to_cart, R.id.call_to_buy, R.id.vodafone_points, R.id.installment, R.id.wholesale}) {
                ShadowToast.reset();
                click(activity, button);
                assertEquals("Please enter a quantity of at least 1", ShadowToast.getTextOfLatestToast());
                // A refused purchase starts no activity.
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        // From 0, decrementing stays at 0, and nothing was put in the local cart.
        click(activity, R.id.dec);
        assertEquals("0", text(activity, R.id.quantity));
        assertEquals(0, new DataBase(activity).getQuantity("101"));
        // An emptied field: decrementing leaves it, incrementing gives 1.
        setQuantity(activity, "");
        click(activity, R.id.dec);
        assertEquals("", text(activity, R.id.quantity));
        click(activity, R.id.inc);
        assertEquals("1", text(activity, R.id.quantity));
    }

    @Test
    public void zeroStockForcesZeroAndShowsOutOfStock() {
        // Reached from 115, which is in the cart: the button no longer offers to update it.
        final ProductActivity activity = open(115);
        setQuantity(activity, "1");
        // 115 is added, which opens the cart, before moving to its out-of-stock related product.
        click(activity, R.id.add_to_cart);
        next(activity, ProductCartActivity.class);
        row((RecyclerView) activity.findViewById(R.id.product_list), 0).performClick();
        waitFor(() -> text(activity, R.id.product_name).equals("Sonora 510 Wireless Headphones"));
        assertEquals("Out Of Stock", text(activity, R.id.product_availability));
        assertEquals("Add to cart", text(activity, R.id.add_to_cart));
        // The out-of-stock toast appears as soon as the product loads.
        assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());
        setQuantity(activity, "5");
        // Any typed quantity is forced back to 0 when stock is zero.
        assertEquals("0", text(activity, R.id.quantity));
        for (int button : new int[]{R.id.inc, R.id.add_to_cart, R.id.call_to_buy, R.id.vodafone_points, R.id.installment, R.id.wholesale}) {
            ShadowToast.reset();
            click(activity, button);
            assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals("0", text(activity, R.id.quantity));
    }

    @Test
    public void specListsEveryGroupAndDescriptionOpensItsHtml() {
        ProductActivity activity = open(103);
        // The spec opens an AlertDialog list: a header row, then for each group its name followed
        // by attribute name and text pairs.
        click(activity, R.id.spec);
        ListAdapter adapter = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.addAll(texts(adapter.getView(i, null, null)));
        // The group name's entity is unescaped to "&".
        assertEquals(Arrays.asList("Specifications", "Processor", "8 cores", "Memory", "16 GB RAM, 1 TB HDD",
                "Warranty & Support", "Warranty", "2 years"), rows);

        click(activity, R.id.desc);
        Intent intent = next(activity, DescribtionActivity.class);
        // The description page takes the intent as built, shows the product name as its title and
        // loads the HTML into the WebView through loadDataWithBaseURL.
        ActionBarActivity description = Robolectric.buildActivity(DescribtionActivity.class, intent).setup().get();
        assertEquals("Nimbus Tower 500 Desktop", description.getSupportActionBar().getTitle().toString());
        android.webkit.WebView web = (android.webkit.WebView) description.findViewById(R.id.webView);
        assertEquals("<p>Quiet desktop tower with room to grow.</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);

        // Product 121 has no description: no button for it; its related 120 has one again.
        final ProductActivity noDescription = open(121);
        // GONE, not INVISIBLE, so the button takes no space.
        assertEquals(View.GONE, noDescription.findViewById(R.id.desc).getVisibility());
        row((RecyclerView) noDescription.findViewById(R.id.product_list), 0).performClick();
        waitFor(() -> text(noDescription, R.id.product_name).endsWith("Gaming Mouse"));
        assertEquals(View.VISIBLE, noDescription.findViewById(R.id.desc).getVisibility());
    }

    @Test
    public void galleryAndZoomShowTheImagesAndAGalleryImageOpensItsProduct() {
        ProductActivity activity = open(101);
        // Image URLs are the R.string.link base plus "image/" and the file name.
        String base = activity.getString(R.string.link) + "image/";
        click(activity, R.id.zoom);
        Intent zoom = next(activity, FullScreenActivity.class);
        assertEquals(base + "p101.png", zoom.getStringExtra("image"));
        // Recreating the full-screen page with the same intent must go through without an
        // exception.
        Robolectric.buildActivity(FullScreenActivity.class, zoom).setup().recreate();

        // The second thumbnail in the images list opens its own image, not the main one.
        row((RecyclerView) activity.findViewById(R.id.images_list), 1).findViewById(R.id.product_image).performClick();
        assertEquals(base + "p101-2.png", next(activity, FullScreenActivity.class).getStringExtra("image"));

        click(activity, R.id.gallery);
        Intent intent = next(activity, GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("Nimbus Air 15 Laptop", text(gallery, R.id.product_name));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pages have empty titles.
        assertEquals("", pager.getAdapter().getPageTitle(1).toString());
        // At the last page, next stays at index 1; prev goes back to 0.
        click(gallery, R.id.next);
        assertEquals(1, pager.getCurrentItem());
        click(gallery, R.id.next);
        assertEquals(1, pager.getCurrentItem());
        click(gallery, R.id.prev);
        assertEquals(0, pager.getCurrentItem());

        pager.getChildAt(0).findViewById(R.id.product_image).performClick();
        Intent product = next(gallery, ProductActivity.class);
        assertEquals(101, product.getIntExtra("productid", 0));
        assertEquals("Nimbus Air 15 Laptop", product.getStringExtra("producttitle"));
        // Opening the product from the gallery also finishes the gallery.
        assertTrue(gallery.isFinishing());
    }

    /** Each page acts on its own product, also after it is recreated, or retries its own id. */
    @Test
    public void eachPageKeepsItsProductThroughRecreation() throws Exception {
        // A later page for 102 must not change the product the first page acts on, so the id is
        // not shared between instances.
        ProductActivity first = open(101);
        open(102);
        setQuantity(first, "1");
        click(first, R.id.call_to_buy);
        assertEquals("101", next(first, CallToBuy.class).getStringExtra("product_id"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("productid", 103);
        ActivityController<ProductActivity> page;
        synchronized (server) {
            page = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        }
        waitFor(() -> text(page.get(), R.id.product_name).equals("Nimbus Tower 500 Desktop"));
        // After recreation the name and the product view are back without another wait, so the
        // loaded product survives.
        page.recreate();
        assertEquals("Nimbus Tower 500 Desktop", text(page.get(), R.id.product_name));
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.product_view).getVisibility());

        int port = server.getPort();
        server.stop();
        // With the server stopped, a page for 103 shows the panel. After recreation the panel is
        // still shown, and its retry still loads 103.
        ActivityController<ProductActivity> failed = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        waitFor(() -> failed.get().findViewById(R.id.no_internet_connection).getVisibility() == View.VISIBLE);
        failed.recreate();
        server = com.mivilix.eg.stub.ShopServer.start(port);
        View panel = failed.get().findViewById(R.id.no_internet_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> text(failed.get(), R.id.product_name).equals("Nimbus Tower 500 Desktop"));
    }

    /** A product handed in whole, without attribute groups or gallery images: shown, and zoom opens nothing. */
    @Test
    public void aProductWithoutGroupsOrImagesIsShownAndItsZoomOpensNothing() throws Exception {
        // Empty attribute groups still yield one group carrying the product's data, which the
        // intent hands in so the page shows it without a request.
        ArrayList<AttributeGroupInfo> product = new ProductParser().parseProductData(new org.json.JSONObject(
                "{\"product_id\":\"200\",\"name\":\"Plain Cable\",\"price\":\"15.00\",\"quantity\":4,\"attribute_groups\":[]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putParcelableArrayListExtra(ProductFragment.PRODUCT_MODEL, product);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        assertEquals("Plain Cable", text(activity, R.id.product_name));
        click(activity, R.id.zoom);
        // Without images, zoom starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGuestsAddToCartGoesToTheLocalCart() {
        // No user info has been set, so this is a guest and the add goes to the local DataBase
        // cart.
        ProductActivity activity = open(101);
        setQuantity(activity, "2");
        click(activity, R.id.add_to_cart);
        assertEquals(2, new DataBase(activity).getQuantity("101"));
        assertEquals("Update cart", text(activity, R.id.add_to_cart));
        // The header count here equals the quantity 2 stored in the local cart.
        assertEquals("Cart (2)", text(activity, R.id.notif_count));
        Intent intent = next(activity, ProductCartActivity.class);
        // The quantity is passed to the cart page as a string extra.
        assertEquals("2", intent.getStringExtra("count"));
        Activity cart = Robolectric.buildActivity(ProductCartActivity.class, intent).setup().get();
        assertEquals("Nimbus Air 15 Laptop", text(cart, R.id.product_name));
        assertEquals("Quantity: 2", text(cart, R.id.product_count));

        // Back on the page, the local cart's count is shown for it.
        ProductActivity again = open(101);
        // Reopening the page reads the quantity back from the local cart.
        assertEquals("2", text(again, R.id.quantity));
        assertEquals("Update cart", text(again, R.id.add_to_cart));
    }

    @Test
    public void aCustomersAddToCartGoesToTheServerCart() {
        // Storing user info makes the page a customer's, so the add is sent to the server and the
        // local cart stays at 0.
        new Settings(RuntimeEnvironment.getApplication()).setUserInfo("1", "Sam", "Example", "sam@example.com");
        final ProductActivity activity = open(101);
        setQuantity(activity, "3");
        click(activity, R.id.add_to_cart);
        // The server request is asynchronous, so the button text is polled.
        waitFor(() -> text(activity, R.id.add_to_cart).equals("Update cart"));
        // The header shows 1 for quantity 3, whereas the guest case showed the quantity 2 itself.
        assertEquals("Cart (1)", text(activity, R.id.notif_count));
        assertEquals("3", next(activity, ProductCartActivity.class).getStringExtra("count"));
        assertEquals(0, new DataBase(activity).getQuantity("101"));
        // The server now knows it: the page opens with the customer's count.
        assertEquals("3", text(open(101), R.id.quantity));

        // A customer the server doesn't know: the failure message, nothing opened.
        new Settings(activity).setUserInfo("99", "Nobody", "Here", "no@example.com");
        final ProductActivity other = open(102);
        click(other, R.id.add_to_cart);
        // The button becomes visible again once the failed request ends, and the quantity field is
        // enabled again.
        waitFor(() -> other.findViewById(R.id.add_to_cart).getVisibility() == View.VISIBLE);
        assertEquals("The product could not be added to the cart", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to cart", text(other, R.id.add_to_cart));
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.findViewById(R.id.quantity).isEnabled());
    }
}
