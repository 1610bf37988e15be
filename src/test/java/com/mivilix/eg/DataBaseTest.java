/*
 * Exercises the DataBase helper on Robolectric's application context, covering cart upserts and
 * totals, the wish list with its price alarm, replacing countries with their regions, and config
 * upserts. JUnit builds a new test instance for each test method, so each test gets its own
 * DataBase. The opening assertions show that every test starts with empty tables. Each test runs a
 * fixed sequence of writes and checks what reads return after each step.
 */
package com.mivilix.eg;

import com.mivilix.eg.components.DateTime;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    /**
     * Built on field initialisation, so each test method gets a fresh helper from its own JUnit
     * instance.
     */
    private final DataBase db = new DataBase(RuntimeEnvironment.getApplication());

    /**
     * The name and image are derived from the id, so one concatenated string can check every
     * stored column. Count and price stay strings, as the model keeps them.
     */
    private static Product product(String id, String count, String price) {
        Product p = new Product();
        p.setId(id);
        p.setCount(count);
        p.setName("P" + id);
        p.setImage("img" + id);
        p.setPrice(price);
        return p;
    }

    @Test
    public void cartUpsertReplacesCountSumsAndDeletes() {
        // getCount sums the quantities, not the rows. Here 3 + 2 gives 5; after 101 is re-inserted
        // with 1, the total is 1 + 2 = 3.
        assertEquals(0, db.getCount());
        db.insertProduct(product("101", "3", "10800.00"));
        db.insertProduct(product("102", "2", "9500.00"));
        assertEquals(5, db.getCount());
        // Inserting an id that already exists replaces the whole row: the count becomes 1 rather
        // than 4, and the price changes to 10000.00.
        db.insertProduct(product("101", "1", "10000.00"));
        assertEquals(1, db.getQuantity("101"));
        assertEquals(3, db.getCount());
        // Index 0 is still 101, so the replacement did not move the row behind 102 in read order.
        Product row = db.getAllProducts().get(0);
        assertEquals("101 1 P101 img101 10000.00", row.getId() + " " + row.getCount() + " " + row.getName() + " " + row.getImage() + " " + row.getPrice());
        // Deletion takes an int id while getQuantity takes a string. An id that is no longer
        // stored reads back as quantity 0.
        db.deleteProduct(101);
        assertEquals(0, db.getQuantity("101"));
        assertEquals(2, db.getCount());
        db.deleteAllCart();
        assertEquals(0, db.getAllProducts().size());
    }

    /**
     * Fixes the column order id, price, alarm, price2, pricedate, price2date, so assertArrayEquals
     * can compare a whole stored row.
     */
    private static Object[] wishRow(Product p) {
        return new Object[]{p.getId(), p.getPrice(), p.getAlarm(), p.getPrice2(), p.getPricedate(), p.getPrice2date()};
    }

    @Test
    public void wishListAlarmAndPriceChange() {
        // Captured because adding to the wish list stamps pricedate with the current day.
        String today = new DateTime().getDateToday();
        // The count is null because no wish-list assertion reads a count.
        Product p = product("110", null, "2900.00");
        db.addProductWish(p);
        db.addProductWish(product("111", null, "4200.00"));
        assertTrue(db.checkProductWish(p));
        assertFalse(db.checkProductAlarm(p));
        Product stored = db.getAllProductsWish().get(0);
        // A fresh wish row has alarm 0, empty strings for the former price and its date, and
        // today's date as pricedate.
        assertArrayEquals(new Object[]{"110", "2900.00", 0, "", today, ""}, wishRow(stored));

        db.setProductAlarm(p, 1);
        assertTrue(db.checkProductAlarm(p));
        assertEquals("110", db.getAllProductsAlarm().get(0).getId());

        // the price check keeps the former price and its date, and the alarm stays on
        stored.setPrice2("2900.00");
        stored.setPrice2date("2017-01-02");
        stored.setPrice("2650.00");
        stored.setPricedate("2017-03-04");
        // The stored object still carries alarm 0, read before setProductAlarm, yet the row keeps
        // 1. So this update writes the price columns but leaves the alarm column as it was.
        db.updateProductWishAlarm(stored);
        assertEquals(1, db.getAllProductsAlarm().size());
        assertArrayEquals(new Object[]{"110", "2650.00", 1, "2900.00", "2017-03-04", "2017-01-02"},
                wishRow(db.getAllProductsAlarm().get(0)));

        // adding it again updates the row from the product, dated today
        stored.setAlarm(0);
        // Re-adding an existing id takes price and alarm from the product and resets pricedate to
        // today. It keeps price2 and price2date from the row.
        db.addProductWish(stored);
        assertArrayEquals(new Object[]{"110", "2650.00", 0, "2900.00", today, "2017-01-02"},
                wishRow(db.getAllProductsWish().get(0)));

        // Removal is by int id and touches only that row: 111 remains, so the list size is 1.
        db.removeProductWish(110);
        assertFalse(db.checkProductWish(p));
        assertEquals(1, db.getAllProductsWish().size());
    }

    /**
     * Builds a country whose regions come from the id list. Names are "C" or "R" plus the id, so
     * one string checks both fields.
     */
    private static Country country(String id, String... regions) {
        Country c = new Country();
        c.setId(id);
        c.setName("C" + id);
        for (String region : regions) {
            Region r = new Region();
            r.setId(region);
            r.setName("R" + region);
            c.getRegions().add(r);
        }
        return c;
    }

    @Test
    public void countriesReplacedWithTheirRegions() {
        assertFalse(db.checkCountries());
        // Country 108 has no regions, to show an empty region list for a stored country.
        db.insertCountries(new ArrayList<>(Arrays.asList(country("63", "1011", "1012"), country("108"))));
        assertTrue(db.checkCountries());
        // Index 1 is 108, so countries read back in insertion order.
        Country read = db.getCountries().get(1);
        assertEquals("108 C108", read.getId() + " " + read.getName());
        Region region = db.getZoniesById("63").get(1);
        assertEquals("1012 R1012", region.getId() + " " + region.getName());
        assertEquals(0, db.getZoniesById("108").size());

        // A cart row is added first, to show that replacing countries leaves the cart table alone.
        db.insertProduct(product("101", "1", "1"));
        // The second insert replaces every country and region: 63 and both of its regions are
        // gone, and only 108 is left.
        db.insertCountries(new ArrayList<>(Arrays.asList(country("108", "1701"))));
        assertEquals(1, db.getCountries().size());
        assertEquals(0, db.getZoniesById("63").size());
        assertEquals(1, db.getCount());
    }

    @Test
    public void configUpsertAndRead() {
        // An index with no stored row returns null, not an empty Config.
        assertNull(db.geConfig("vodafone"));
        Config config = new Config();
        config.setIndex("vodafone");
        config.setArabic("ar1");
        db.insertConfig(config);
        config.setArabic("ar2");
        config.setEnglish("en2");
        // A second insert with the same index overwrites the row, so the Arabic text changes and
        // the English text now appears in one row.
        db.insertConfig(config);
        Config read = db.geConfig("vodafone");
        assertEquals("vodafone ar2 en2", read.getIndex() + " " + read.getArabic() + " " + read.getEnglish());
    }
}
