/*
 * Drives MainActivity under Robolectric against the stub shop server set up by ShopTestCase, using
 * its waitFor polling and texts collection. One test reads the loaded home list and drawer menu.
 * Another binds SliderAdapter rows directly to check row counts, recycling and the banner timer.
 * The last stops the server to see the no-connection panel and its retry. The qualifiers give a
 * 600dp-wide, 3000dp-tall screen, so many list rows are laid out and can be found as children.
 */
package com.mivilix.eg;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.mivilix.eg.adapters.SliderAdapter;
import com.mivilix.eg.models.Banner;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class HomeScreenTest extends ShopTestCase {

    @Test
    public void homeShowsSlidersBannersAndMenu() {
        // setup() runs the activity through create, start and resume. The home data loads
        // asynchronously, so the list is polled rather than read at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_list);
        // More than seven laid-out children are required, so that every slider title and its
        // products are on screen before the texts are collected.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 7);
        List<String> shown = texts(list);
        for (String slider : Arrays.asList("New Arrivals", "Best Offers", "Top Sellers", "Gaming Corner", "Work From Home"))
            assertTrue(slider, shown.contains(slider));
        // A special shows the old and the new price and the rounded saving.
        int laptop = shown.indexOf("Nimbus Air 15 Laptop");
        // The three texts after the name are the old price, the special price and the saving.
        // (12000 - 10800) / 12000 = 0.10 gives "10%".
        assertEquals(Arrays.asList("12000.00 EGP", "10800.00 EGP", "10%"), shown.subList(laptop + 1, laptop + 4));
        int router = shown.indexOf("Linkwave AC6 Dual Band Router");
        // A product without a special shows only its single price right after its name.
        assertEquals("950.00 EGP", shown.get(router + 1));

        // The banner pager lives in the first row of the home list.
        ViewPager banners = (ViewPager) list.getChildAt(0).findViewById(R.id.banners);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // The stub's home data yields four banner pages.
        assertEquals(4, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.indicator).getVisibility());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        drawer.openDrawer(Gravity.START, false);
        waitFor(() -> drawer.isDrawerOpen(Gravity.START));
        // Collects every text under the drawer, so each category label only needs to appear
        // somewhere in it.
        List<String> menu = texts(activity.findViewById(R.id.menu_drawer));
        for (int label : new int[]{R.string.computers, R.string.printers, R.string.network, R.string.displays,
                R.string.camers, R.string.entertainment, R.string.powers, R.string.accessories, R.string.storage, R.string.games})
            assertTrue(menu.contains(activity.getString(label)));
    }

    /** A slider: one product, and banners on the first. */
    private static Slider slider(String name) {
        // Each slider has one product and two empty banners, enough for every row type the adapter
        // builds to bind.
        Slider slider = new Slider();
        slider.setSlider_name(name);
        slider.setAdvertising("yes");
        Product product = new Product();
        product.setId("101");
        product.setName("P");
        product.setPrice("10");
        slider.setProducts(new ArrayList<>(Arrays.asList(product)));
        slider.setBanners(new ArrayList<>(Arrays.asList(new Banner(), new Banner())));
        return slider;
    }

    /**
     * Counts live threads named "Timer-…", the default naming of java.util.Timer threads, to see
     * how many banner timers are running.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    /** Lists of one to five sliders: every row binds; a recycled ad row shows no ad; one banner timer. */
    @Test
    public void everyRowOfShortListsBindsAndRecycledRowsShowOnlyTheirOwnViews() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView parent = (RecyclerView) activity.findViewById(R.id.home_list);
        ArrayList<Slider> sliders = new ArrayList<>();
        // The expected item counts for one to five sliders. The count grows faster than the slider
        // count, so adapter positions do not map one-to-one onto sliders.
        int[] rows = {2, 4, 5, 7, 8};
        for (int n = 1; n <= 5; n++) {
            sliders.add(slider("S" + n));
            // Each round gets its own copy of the list, so later additions do not change an
            // adapter that has already been checked.
            SliderAdapter adapter = new SliderAdapter(activity, R.layout.adapter_list_slider, new ArrayList<>(sliders));
            assertEquals(rows[n - 1], adapter.getItemCount());
            // Every position from 0 to count-1 is bound with a fresh holder, so any position the
            // adapter cannot map makes the test fail.
            for (int i = 0; i < adapter.getItemCount(); i++)
                adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), i);
        }
        SliderAdapter adapter = new SliderAdapter(activity, R.layout.adapter_list_slider, sliders);
        // One holder reused across positions, as RecyclerView does when it recycles a row.
        SliderAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Position 3 shows the ad view. Rebinding the same holder at position 1 must hide it, or a
        // recycled row would keep the ad.
        adapter.onBindViewHolder(holder, 3);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.adView).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.adView).getVisibility());

        // The holder is bound at position 0 three times from this baseline, and at most one new
        // timer thread may appear. Repeated binds must not stack banner timers.
        long before = timerThreads();
        for (int i = 0; i < 3; i++)
            adapter.onBindViewHolder(holder, 0);
        // Gives any newly created timer threads time to start before they are counted.
        Thread.sleep(200);
        assertTrue(timerThreads() - before <= 1);
    }

    @Test
    public void homeWithoutServerShowsNoConnectionAndRetries() throws Exception {
        // With the server stopped, the home request fails and the no-connection panel is shown.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View noConnection = activity.findViewById(R.id.no_internet_connection);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        assertTrue(texts(noConnection).contains(activity.getString(R.string.no_connection)));

        // The server is restarted before the click, so the retry that the click starts can
        // succeed.
        startServer();
        noConnection.performClick();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // After a successful reload the panel is hidden again.
        assertEquals(View.GONE, noConnection.getVisibility());
    }
}
