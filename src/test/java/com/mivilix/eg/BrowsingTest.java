/*
 * Robolectric tests drive the home screen, its banner pager and category menu, the category and
 * slider listings, and product rows against the stub shop server held in the inherited server
 * field. They assert on the intents each tap starts and on the names shown in RecyclerViews. home
 * builds MainActivity and waits for its list. tapBanner and tapRow click a view and take the next
 * started intent from the activity's shadow, and names reads a list's rows into strings. Some
 * tests call a fragment's setOn... result method directly to feed chosen data, and one stops the
 * server and restarts it on its old port to bring up and then clear the no-connection state.
 */
package com.mivilix.eg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilix.eg.fragments.CategoryFragment;
import com.mivilix.eg.fragments.GridFragment;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.SubCategory;
import com.mivilix.eg.stub.ShopServer;
import com.mivilix.eg.views.CategoryActivity;
import com.mivilix.eg.views.DescribtionActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.SKUScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing from the home screen: banners, the category menu, category listings and product rows.
 * A tall screen: a listing shows its end at once, so its further pages come without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w600dp-h3000dp")
public class BrowsingTest extends ShopTestCase {

    /**
     * Names in the order the category screen lists them before any sort is picked; the menu
     * listing and the name sort both give Air, Slim, Tower instead, so this order is not
     * alphabetical.
     */
    static final List<String> COMPUTERS_BY_STOCK = Arrays.asList("Nimbus Tower 500 Desktop", "Nimbus Slim 14 Laptop", "Nimbus Air 15 Laptop");

    /** MainActivity with its home list loaded. */
    static MainActivity home() {
        // setup() runs the activity through create, start, resume and visible, so the home list is
        // attached before the wait below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_list);
        // Returns only after the home list has bound at least one row; callers that read rows or
        // banners right away depend on that.
        waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    /** Taps the image of banner page i and returns the screen it starts. */
    static Intent tapBanner(MainActivity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.banners);
        // Jumping without a smooth scroll and then idling the main looper lets the pager create
        // page i's fragment before the adapter is asked for it.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        // For a page already created, instantiateItem hands back that page's fragment, whose image
        // is then clicked.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        page.getView().findViewById(R.id.product_image).performClick();
        // Robolectric removes the intent from the shadow's queue as it returns it, so consecutive
        // taps each read their own intent, and the result is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The product names of the list's rows, "loading" for a placeholder row. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A missing adapter or a list that is not VISIBLE gives an empty result, so a hidden list
        // never equals an expected non-empty list.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE)
            return names;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position without a bound view holder becomes "?" instead of throwing, so the
            // result then simply fails to equal the expected names.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView name = row == null ? null : (TextView) row.itemView.findViewById(R.id.product_name);
            // A row whose name view is not shown counts as a placeholder; for example, two bound
            // rows with the second name hidden give [name, "loading"].
            names.add(row == null ? "?" : name.isShown() ? name.getText().toString() : "loading");
        }
        return names;
    }

    /** Taps row i and returns the product screen it starts. */
    static Intent tapRow(RecyclerView list, int i) {
        // Idling first lets pending layout and binding run so that a view holder exists at
        // position i.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // Every row tap in these tests must open ProductActivity; any other target fails here.
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The four banner pages lead to four kinds of screen: a category, a product, a web page shown
     * in DescribtionActivity, and the SKU scanner.
     */
    @Test
    public void bannersOpenTheirCategoryProductPageOrScanner() {
        MainActivity activity = home();
        Intent category = tapBanner(activity, 0);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("60", category.getStringExtra("category"));
        assertEquals("Computers Week", category.getStringExtra("category_name"));
        Intent product = tapBanner(activity, 1);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(115, product.getIntExtra("productid", 0));
        assertEquals("Speaker Deal", product.getStringExtra("producttitle"));
        Intent page = tapBanner(activity, 2);
        // The third banner's intent is actually started here so that the page's title and the URL
        // it loads, the string link plus android/register, can be checked.
        DescribtionActivity shown = Robolectric.buildActivity(DescribtionActivity.class, page).setup().get();
        assertEquals("Register Online", shown.getSupportActionBar().getTitle());
        assertEquals(activity.getString(R.string.link) + "android/register",
                shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(SKUScannerActivity.class.getName(), tapBanner(activity, 3).getComponent().getClassName());
    }

    @Test
    public void bannerPagerMovesOnByItselfAndWraps() {
        MainActivity activity = home();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.banners);
        // The pager advances from page 0 to 1 with no touch; set afterwards to page 3, the last
        // page tapped above, it must next reach 0.
        waitFor(() -> pager.getCurrentItem() == 1);
        pager.setCurrentItem(3);
        waitFor(() -> pager.getCurrentItem() == 0);
    }

    @Test
    public void menuCategoryListsItsSubcategoriesProductsAsListOrGrid() {
        MainActivity activity = home();
        activity.findViewById(R.id.computersBtn).performClick();
        // The menu tap's results are checked only after 500 ms of looper time, so any work the
        // click posts with a delay up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Computers", activity.getSupportActionBar().getTitle());
        View overlay = activity.findViewById(R.id.home_overlay);
        // The overlay's header image must be created from the computers drawable resource.
        assertEquals(R.drawable.computers, shadowOf(((ImageView) overlay.findViewById(R.id.category)).getDrawable()).getCreatedFromResId());
        RecyclerView list = (RecyclerView) overlay.findViewById(R.id.product_list);
        // The menu listing comes in name order, unlike the category screen's default order in
        // COMPUTERS_BY_STOCK.
        waitFor(() -> names(list).equals(Arrays.asList("Nimbus Air 15 Laptop", "Nimbus Slim 14 Laptop", "Nimbus Tower 500 Desktop")));
        overlay.findViewById(R.id.grid).performClick();
        // Grid mode uses a GridLayoutManager with 2 columns, and list mode must replace it with a
        // manager that is not a grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        overlay.findViewById(R.id.list).performClick();
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        // Only the product with a special price shows its regular price struck through, also in reused rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0, the Air laptop, is the single special-price product, so only i == 0 expects the
        // strike-through flag and rows 1 and 2 must have it cleared.
        for (int i = 0; i < 3; i++) {
            TextView price = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.product_price);
            assertEquals(i == 0, (price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        // Row 1 in name order is the Slim laptop, product 102.
        Intent product = tapRow(list, 1);
        assertEquals(102, product.getIntExtra("productid", 0));
        assertEquals("Nimbus Slim 14 Laptop", product.getStringExtra("producttitle"));

        // the subcategories' products are merged: each product once, in the order first met
        CategoryFragment shownCategory = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_overlay);
        // Subcategories holding ids 1,2 then 2,3 then 1 are fed with code 2: the repeated 2 and 1
        // are dropped, which leaves p1, p2, p3.
        shownCategory.setOnPostCategory(2, new ArrayList<>(Arrays.asList(sub("1", "2"), sub("2", "3"), sub("1"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("p1", "p2", "p3"), names(list));
    }

    /**
     * Builds a subcategory with one product per id, named "p" plus the id and priced 10, so that
     * merged lists can be checked by name.
     */
    static SubCategory sub(String... ids) {
        ArrayList<Product> products = new ArrayList<>();
        for (String id : ids) {
            Product product = new Product();
            product.setId(id);
            product.setName("p" + id);
            product.setPrice("10");
            products.add(product);
        }
        SubCategory sub = new SubCategory();
        sub.setProducts(products);
        return sub;
    }

    @Test
    public void categoryScreenPagesOnAndSorts() {
        // The intent comes from tapping banner 0 on a fresh home screen, so this screen shows
        // category 60, Computers Week; only create() runs before the page limit is set.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, tapBanner(home(), 0)).create();
        CategoryActivity.limit = "2"; // a first page of 2, so that a second page is needed
        CategoryActivity activity;
        // The rest of the lifecycle runs while the test holds the server object's monitor.
        synchronized (server) {
            activity = controller.start().postCreate(null).resume().visible().get();
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_list);
        // All three names appearing with a page size of 2 shows that a second page was loaded.
        waitFor(() -> names(list).equals(COMPUTERS_BY_STOCK));
        assertEquals("Computers Week", activity.getSupportActionBar().getTitle());
        // Sorting by name ascending from the action bar menu reorders the rows to Air, Slim,
        // Tower, so row 2 is the Tower desktop, product 103.
        SearchTest.actionBarMenu(activity).performIdentifierAction(R.id.sort_name_asc, 0);
        waitFor(() -> names(list).equals(Arrays.asList("Nimbus Air 15 Laptop", "Nimbus Slim 14 Laptop", "Nimbus Tower 500 Desktop")));
        Intent product = tapRow(list, 2);
        assertEquals(103, product.getIntExtra("productid", 0));
    }

    @Test
    public void categoryScreenRetriesWithoutConnectionAndNamesAnEmptyCategory() throws Exception {
        MainActivity home = home();
        Intent intent = tapBanner(home, 0);
        // The port is kept so that the restarted server comes back at the address it had.
        int port = server.getPort();
        server.stop();
        CategoryActivity activity = open(CategoryActivity.class, intent);
        View noConnection = activity.findViewById(R.id.no_internet_connection);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        server = ShopServer.start(port);
        // A lone ACTION_DOWN is dispatched rather than a click; the retry must start from that
        // event.
        noConnection.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_list);
        waitFor(() -> names(list).equals(COMPUTERS_BY_STOCK));

        GridFragment grid = (GridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.host_content);
        // The fragment in host_content is fed an empty product list with code 2, which must show
        // no_result with a message naming the category.
        grid.setOnPostCategory(2, new ArrayList<Product>(), "0");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_result).getVisibility());
        assertEquals("No results found  'Computers Week'", ((TextView) activity.findViewById(R.id.no_result_tv)).getText().toString());
    }

    /** A slider's page: an empty answer offers a retry, whose answer lists the slider's products. */
    @Test
    public void sliderPageRetriesAndListsTheSlidersProducts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridFragment page = new GridFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("page", "4");
        page.setArguments(args);
        // The page is added with its page argument set to 4 and committed synchronously, so
        // getView() is non-null on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // An empty slider answer with code 2 leaves the no_result view up, and touching it
        // retries.
        page.setOnGetSlider(2, new ArrayList<Product>());
        page.getView().findViewById(R.id.no_result).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.product_list);
        // The retry's answer must fill the adapter with 4 products and make the list visible.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void productRowsOpenTheProduct() {
        MainActivity activity = home();
        RecyclerView homeList = (RecyclerView) activity.findViewById(R.id.home_list);
        // The home list's row at position 1 holds its own RecyclerView, lv, whose first row is
        // product 101.
        RecyclerView newArrivals = (RecyclerView) homeList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lv);
        Intent product = tapRow(newArrivals, 0);
        assertEquals(101, product.getIntExtra("productid", 0));
        assertEquals("Nimbus Air 15 Laptop", product.getStringExtra("producttitle"));
        // The product link is built from the string link, the product path and the product id.
        assertEquals(activity.getString(R.string.link) + "android/product/product?product_id=101", product.getStringExtra("productlink"));
    }
}
