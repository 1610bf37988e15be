/*
 * Robolectric tests of the wish list that the app keeps in DataBase, and of its price alarm.
 * Helpers store rows straight into the database, lay out a RecyclerView to reach a row's views,
 * and open WishListActivity. Starting MainActivity runs the price check: an alarmed row whose
 * price has changed gets the new price with today's date, and the old price and date move to
 * price2 and price2date. The last two tests wait on that change before they assert, so the check
 * has finished by then.
 */
package com.mivilix.eg;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivilix.eg.components.DateTime;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.views.WishListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 600 x 3000 dp screen lets the home list and the wish list lay out the rows that these
 * tests reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class WishListTest extends ShopTestCase {

    /**
     * A new DataBase is made on the application's context for each call; the tests rely on rows
     * written through one instance being read back through another.
     */
    private static DataBase db() {
        return new DataBase(RuntimeEnvironment.getApplication());
    }

    /** A wish-list row stored earlier: its price, the date of that price and the alarm flag. */
    private static void wish(String id, String price, String date, int alarm) {
        Product p = new Product();
        p.setId(id);
        p.setName("Product " + id);
        p.setImage("");
        p.setPrice(price);
        p.setPrice2("");
        p.setPrice2date("");
        p.setPricedate(date);
        db().addProductWish(p);
        db().updateProductWishAlarm(p);
        db().setProductAlarm(p, alarm);
    }

    /**
     * Looks the id up among all the wish-list rows and gives null when no row has it.
     */
    private static Product stored(String id) {
        for (Product p : db().getAllProductsWish())
            if (p.getId().equals(id))
                return p;
        return null;
    }

    /**
     * Measuring with unspecified specs and laying out at 1000 x 3000 px makes the RecyclerView
     * bind holders for the rows that fit, so the position must fall within that area for a holder
     * to be found.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static WishListActivity openWishList() {
        return Robolectric.buildActivity(WishListActivity.class, new Intent()).setup().get();
    }

    @Test
    public void heartStoresProductAndWishListRemovesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.home_list);
        // Waits until the home list has an adapter and has bound row 1, the slider whose nested
        // list `lv` holds the heart button.
        waitFor(() -> home.getAdapter() != null && home.findViewHolderForAdapterPosition(1) != null);
        RecyclerView slider = (RecyclerView) row(home, 1).findViewById(R.id.lv);
        row(slider, 0).findViewById(R.id.add_to_wish).performClick();
        // The slider's first product, id 101, is the only row stored, and the wish-list count in
        // the home screen's texts becomes 1.
        assertEquals("101", db().getAllProductsWish().get(0).getId());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Wish list (1)"));

        shadowOf(main).clickMenuItem(R.id.action_wish);
        Intent open = shadowOf(main).getNextStartedActivity();
        final WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) wishList.findViewById(R.id.product_list);
        assertTrue(texts(row(list, 0)).contains("Nimbus Air 15 Laptop"));
        final View notice = wishList.findViewById(R.id.linear_notify);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice is shown when the list opens and is gone once the looper has run long enough.
        waitFor(() -> notice.getVisibility() == View.GONE);

        row(list, 0).findViewById(R.id.add_to_wish).performClick();
        assertTrue(db().getAllProductsWish().isEmpty());
        View empty = wishList.findViewById(R.id.no_result);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With the list empty, touching the no-result panel finishes the activity.
        empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(wishList.isFinishing());
    }

    @Test
    public void alarmedPriceChangeShowsOldPriceStruckThrough() {
        wish("104", "2500.00", "2024-01-15", 0);
        WishListActivity wishList = openWishList();
        RecyclerView list = (RecyclerView) wishList.findViewById(R.id.product_list);
        // Clicking the bell on row 0 turns the alarm on for 104, from 0 to 1.
        row(list, 0).findViewById(R.id.add_alarm).performClick();
        assertEquals(1, stored("104").getAlarm());

        // Starting MainActivity runs the price check. 104 goes from 2500.00 to 2600.00, so the old
        // price and its date move to price2 and price2date, and the price date becomes today.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "2600.00".equals(stored("104").getPrice()));
        Product p = stored("104");
        assertEquals("2500.00", p.getPrice2());
        assertEquals("2024-01-15", p.getPrice2date());
        assertEquals(new DateTime().getDateToday(), p.getPricedate());

        // A newly opened wish list shows the old price struck through in its own field, with "
        // EGP" added to both prices.
        list = (RecyclerView) openWishList().findViewById(R.id.product_list);
        View row = row(list, 0);
        TextView old = (TextView) row.findViewById(R.id.old_price);
        assertEquals(View.VISIBLE, old.getVisibility());
        assertEquals("2500.00 EGP", old.getText().toString());
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("2024-01-15", ((TextView) row.findViewById(R.id.old_price_date)).getText().toString());
        assertEquals("2600.00 EGP", ((TextView) row.findViewById(R.id.product_price)).getText().toString());
        assertEquals(new DateTime().getDateToday(), ((TextView) row.findViewById(R.id.product_price_date)).getText().toString());

        // Turning the alarm off again hides the old price on the row that is laid out anew.
        row.findViewById(R.id.add_alarm).performClick();
        assertEquals(0, stored("104").getAlarm());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.old_price).getVisibility());
    }

    /** Only alarmed rows are checked, and an unchanged price leaves the row as it was. */
    @Test
    public void priceCheckSkipsUnalarmedAndUnchangedRows() {
        // 104 is alarmed, but its price is the one the check finds, so it keeps an empty price2
        // and its old date. 107 has no alarm and stays as stored. 108 is alarmed and changes from
        // 700.00 to 780.00.
        wish("104", "2600.00", "2024-01-15", 1);
        wish("107", "900.00", "2024-01-15", 0);
        wish("108", "700.00", "2024-01-15", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting on 108 first makes sure the check has run before the unchanged rows are
        // asserted.
        waitFor(() -> "780.00".equals(stored("108").getPrice()));
        assertEquals("", stored("104").getPrice2());
        assertEquals("2024-01-15", stored("104").getPricedate());
        assertEquals("900.00", stored("107").getPrice());
        assertEquals("", stored("107").getPrice2());
    }
}
