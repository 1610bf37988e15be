/*
 * Stores a shopping cart, a wishlist with price-alarm fields, a country and region list, and
 * bilingual config entries in one local SQLite file through SQLiteOpenHelper. onCreate builds the
 * five tables from the create strings, and the read methods pull columns by position, so the
 * column order in those strings and the cursor indexes must stay in step. Each public method opens
 * the database, does its work and closes it before returning. The upsert methods first look up the
 * id with a read query, then insert when nothing matches and update otherwise. Countries and
 * regions are replaced as a whole set, while cart and wish rows are changed one id at a time.
 */
package com.mivilix.eg.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivilix.eg.components.DateTime;
import com.mivilix.eg.models.Config;
import com.mivilix.eg.models.Country;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.Region;

import java.util.ArrayList;

public class DataBase extends SQLiteOpenHelper {


    /**
     * Every helper instance opens this same file, so all callers share one set of tables.
     */
    private static final String DATABASE_NAME = "cart.db";
    // add product table name
    public static final String TABLE_CART = "cart";
    /**
     * Wishlist table; unlike the cart it has no count column but carries the alarm flag and a
     * second price with dates, which the alarm queries filter on.
     */
    public static final String TABLE_WISH = "wish";

    public static final String TABLE_COUNTRY = "country";
    public static final String TABLE_REGION = "region";
    public static final String TABLE_CONFIG = "config";



    // product column ( attributes )
    public static final String PRODUCT_ID = "id";
    /**
     * Cart quantity; it is the second column of the cart table, which is why getQuantity and
     * getCount read cursor index 1.
     */
    public static final String PRODUCT_COUNT = "count";
    public static final String PRODUCT_IMAGE = "image";
    public static final String PRODUCT_PRICE = "price";
    /**
     * Second price kept for a wished product, stored as text like the first price; addProductWish
     * starts it as an empty string.
     */
    public static final String PRODUCT_PRICE_2 = "price_2";
    /**
     * Dates are stored as text; addProductWish sets price_date to today, while price_2_date always
     * comes from the caller's product.
     */
    public static final String PRODUCT_PRICE_date = "price_date";
    public static final String PRODUCT_PRICE_2_date = "price_2_date";
    /**
     * Alarm flag stored as an integer: the alarm queries treat 1 as set, and new wish rows start
     * at 0.
     */
    public static final String PRODUCT_ALARM = "alram";
    public static final String PRODUCT_NAME = "name";








    // country and region column ( attributes )
    public static final String COUNTRY_ID = "id";
    public static final String COUNTRY_NAME = "country";
    /**
     * The region table reuses COUNTRY_ID as its first column, so each region row points back to
     * its country through id, and getZoniesById filters on it.
     */
    public static final String REGION_ID = "region_id";
    public static final String REGION_NAME = "region";


    // config column ( attributes )
    public static final String CONFIG_INDEX = "janedoe";
    /**
     * Each config row holds one text per language, keyed by the CONFIG_INDEX column.
     */
    public static final String CONFIG_ARABIC = "ar";
    public static final String CONFIG_ENGLISH = "en";



    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates every
     * table.
     */
    private static final int DATABASE_VERSION = 1;

    // create cart table
    private static final String DATABASE_CREATE =
            "create table " + TABLE_CART +
                    "( " + PRODUCT_ID + " integer " + " " + " , "  +  PRODUCT_COUNT + " integer " + " , "  + PRODUCT_NAME + " text " + " , "  +  PRODUCT_IMAGE + " text " +" , "  + PRODUCT_PRICE + " text "  + " " + " );";

    // create wishlist table
    private static final String DATABASE_CREATE_2 =
            "create table " + TABLE_WISH +
                    "( " + PRODUCT_ID + " integer " + " " + " , "    + PRODUCT_NAME + " text " + " , "  +  PRODUCT_IMAGE + " text " +" , "  + PRODUCT_PRICE + " text "  + " " + " , "  + PRODUCT_ALARM + " integer " +
                    " , "  + PRODUCT_PRICE_2 + " text " +" , "  + PRODUCT_PRICE_date + " text " +" , "  +
                    PRODUCT_PRICE_2_date + " text " + " );";

    // create country table
    private static final String DATABASE_CREATE_3 =
            "create table " + TABLE_COUNTRY +
                    "( " + COUNTRY_ID + " text " + " " + " , "  +  COUNTRY_NAME + " text " + " " + " );";

    // create region table
    private static final String DATABASE_CREATE_4 =
            "create table " + TABLE_REGION +
                    "( " + COUNTRY_ID + " text " + " " + " , "  +  REGION_ID + " text " + " " + " , "  +  REGION_NAME + " text " + " " + " );";


    // create config table
    private static final String DATABASE_CREATE_5 =
            "create table " + TABLE_CONFIG +
                    "( " + CONFIG_INDEX + " text " + " " + " , "  +  CONFIG_ARABIC + " text " +" , "  + CONFIG_ENGLISH + " text "  + " " + " );";





    private Context context;

    /**
     * Only registers the file name and version; SQLiteOpenHelper opens the file, and runs onCreate
     * if it is new, on the first getReadableDatabase or getWritableDatabase call.
     */
    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once, when the file does not yet exist; the column order in these statements fixes
        // the cursor indexes used by every read method below.
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_2);
        database.execSQL(DATABASE_CREATE_3);
        database.execSQL(DATABASE_CREATE_4);
        database.execSQL(DATABASE_CREATE_5);


    }





    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // drop the old tables and create them again
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART );
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISH );
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUNTRY );
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGION );
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG );
        // Recreating after the drops leaves every table empty, so cart, wish, config and location
        // data are all lost on any version change.
        onCreate(db);

    }

    /**
     * Returns the stored count for the cart row whose id matches, or 0 when the id is not in the
     * cart; if several rows share the id, only the first is read.
     */
    public int getQuantity(String id){
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a query argument rather than joined into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART + " WHERE "+PRODUCT_ID+" = ? ; ", new String[]{ String.valueOf(id) });
        if (cursor.getCount() != 0) {
            if (cursor != null)
                cursor.moveToFirst();
            // Index 1 is the count column in the cart layout id, count, name, image, price.
            count = cursor.getInt(1);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns null when no row has this index, so callers must check before using the result; a
     * found row is mapped by position to index, Arabic and English text.
     */
    public Config geConfig(String index){
        Config config = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONFIG + " WHERE "+CONFIG_INDEX+" = ? ; ", new String[]{ String.valueOf(index) });
        if (cursor.getCount() != 0) {
            if (cursor != null)
                cursor.moveToFirst();
            config = new Config();
            config.setIndex(cursor.getString(0));
            config.setArabic(cursor.getString(1));
            config.setEnglish(cursor.getString(2));

        }
        cursor.close();
        return config;
    }

    /**
     * Acts as an upsert: a read query checks whether the index exists, then the readable handle is
     * closed and a writable one opened for either an insert or an update of all three columns.
     */
    public void insertConfig(Config config) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_CONFIG + " WHERE "+CONFIG_INDEX+" = ? ; ", new String[]{ String.valueOf(config.getIndex()) });
        if (cursor.getCount() == 0) {
            cursor.close();
            database.close();
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CONFIG_INDEX, config.getIndex());
            values.put(CONFIG_ARABIC, config.getArabic());
            values.put(CONFIG_ENGLISH, config.getEnglish());
            database.insert(TABLE_CONFIG, null, values);

        } else {
            if (cursor != null)
                cursor.moveToFirst();
            cursor.close();


            database.close();

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CONFIG_INDEX, config.getIndex());
            values.put(CONFIG_ARABIC, config.getArabic());
            values.put(CONFIG_ENGLISH, config.getEnglish());


           // The update rewrites every row whose index matches the given one, writing the same
           // index value back along with both texts.
           String selection = CONFIG_INDEX+ " LIKE ?";
            String[] selectionArgs = { String.valueOf(config.getIndex()) };

            db.update(
                    TABLE_CONFIG,
                    values,
                    selection,
                    selectionArgs);

            db.close();

        }
        database.close();

    }


    /**
     * Upserts a cart row by product id. A new id gets all five columns inserted; an existing id is
     * overwritten, and its count becomes the product's count rather than being added to the stored
     * one, so saving a product with count 2 over a row holding 3 leaves 2.
     */
    public void insertProduct(Product product) {

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_CART + " WHERE "+PRODUCT_ID+" = ? ; ", new String[]{ String.valueOf(product.getId()) });
        if (cursor.getCount() == 0) {
            cursor.close();
            database.close();
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(PRODUCT_ID, product.getId());
            values.put(PRODUCT_COUNT,product.getCount());
            values.put(PRODUCT_IMAGE,product.getImage());
            values.put(PRODUCT_NAME,product.getName());
            values.put(PRODUCT_PRICE, product.getPrice());
            database.insert(TABLE_CART, null, values);



        } else {
            if (cursor != null)
                cursor.moveToFirst();
            cursor.close();

            // The count arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException before the update runs.
            int count = Integer.valueOf(product.getCount());

            database.close();

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(PRODUCT_ID, product.getId());
            values.put(PRODUCT_IMAGE,product.getImage());
            values.put(PRODUCT_NAME,product.getName());
            values.put(PRODUCT_PRICE, product.getPrice());
            values.put(PRODUCT_COUNT,count);


            String selection = PRODUCT_ID+ " LIKE ?";
            String[] selectionArgs = { String.valueOf(product.getId()) };

            db.update(
                    TABLE_CART,
                    values,
                    selection,
                    selectionArgs);

            db.close();

        }

        database.close();
    }


    /**
     * Upserts a wishlist row. A new row starts with alarm 0, an empty second price and date, and
     * today's date as the price date; an existing row takes its alarm, second price and second
     * date from the product, and its price date is reset to today.
     */
    public void addProductWish(Product product) {

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_WISH + " WHERE "+PRODUCT_ID+" = ? ; ", new String[]{ String.valueOf(product.getId()) });
        if (cursor.getCount() == 0) {
            cursor.close();
            database.close();
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(PRODUCT_ID, product.getId());
            values.put(PRODUCT_IMAGE,product.getImage());
            values.put(PRODUCT_NAME,product.getName());
            values.put(PRODUCT_PRICE, product.getPrice());
            values.put(PRODUCT_ALARM,0);
            values.put(PRODUCT_PRICE_2,"");
            // DateTime supplies the date text stored in price_date.
            values.put(PRODUCT_PRICE_date,new DateTime().getDateToday());
            values.put(PRODUCT_PRICE_2_date,"");
            database.insert(TABLE_WISH, null, values);

        } else {
            cursor.close();
            database.close();

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(PRODUCT_ID, product.getId());
            values.put(PRODUCT_IMAGE,product.getImage());
            values.put(PRODUCT_NAME,product.getName());
            values.put(PRODUCT_PRICE, product.getPrice());
            values.put(PRODUCT_PRICE_date,new DateTime().getDateToday());
            values.put(PRODUCT_ALARM,product.getAlarm());
            values.put(PRODUCT_PRICE_2,product.getPrice2());
            values.put(PRODUCT_PRICE_2_date,product.getPrice2date());
            String selection = PRODUCT_ID+ " LIKE ?";
            String[] selectionArgs = { String.valueOf(product.getId()) };

            db.update(
                    TABLE_WISH,
                    values,
                    selection,
                    selectionArgs);

            db.close();

        }

        database.close();
    }



    /**
     * Rewrites an existing wishlist row from the product and forces the alarm to 1; unlike
     * addProductWish it keeps the product's own price date. If no row has this id, the update
     * matches nothing and no row is added.
     */
    public void updateProductWishAlarm(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID, product.getId());
        values.put(PRODUCT_IMAGE,product.getImage());
        values.put(PRODUCT_NAME,product.getName());
        values.put(PRODUCT_PRICE, product.getPrice());
        values.put(PRODUCT_ALARM,1);
        values.put(PRODUCT_PRICE_2,product.getPrice2());
        values.put(PRODUCT_PRICE_date,product.getPricedate());
        values.put(PRODUCT_PRICE_2_date,product.getPrice2date());
        String selection = PRODUCT_ID + " LIKE ?";
        String[] selectionArgs = { String.valueOf(product.getId()) };

        db.update(
                TABLE_WISH,
                values,
                selection,
                selectionArgs);

        db.close();

    }


    /**
     * Changes only the alarm column of one wishlist id; value is an int placed straight into the
     * statement, while the id is bound as an argument.
     */
    public void setProductAlarm(Product product,int value) {

        SQLiteDatabase db = this.getWritableDatabase();
         String query = "UPDATE "+TABLE_WISH+" SET "+PRODUCT_ALARM+" = " +value+ " WHERE "+PRODUCT_ID+" = ? ; ";
         db.execSQL(query, new Object[]{ String.valueOf(product.getId()) });
        db.close();


    }


    /**
     * True when any wishlist row has the product's id; the cursor is only counted, never read.
     */
    public boolean checkProductWish(Product product) {
        SQLiteDatabase dbRead = this.getReadableDatabase();
        Cursor cursor = dbRead.rawQuery("SELECT * FROM " + TABLE_WISH + " WHERE "+PRODUCT_ID+" = ? ; ", new String[]{ String.valueOf(product.getId()) });
        if (cursor.getCount() == 0) {
            cursor.close();
            dbRead.close();
            return false;
        } else {
           cursor.close();
           dbRead.close();
           return true;
        }

    }



    /**
     * Same lookup as checkProductWish but also requires alarm = 1, so a wished product whose alarm
     * is 0 gives false.
     */
    public boolean checkProductAlarm(Product product) {
        SQLiteDatabase dbRead = this.getReadableDatabase();
        Cursor cursor = dbRead.rawQuery("SELECT * FROM " + TABLE_WISH + " WHERE "+PRODUCT_ID+" = ? AND "+PRODUCT_ALARM+" =1 ; ", new String[]{ String.valueOf(product.getId()) });
        if (cursor.getCount() == 0) {
            cursor.close();
            dbRead.close();
            return false;
        } else {
            cursor.close();
            dbRead.close();
            return true;
        }

    }



    /**
     * Removes every cart row with this id; because id is an int, concatenating it gives a plain
     * numeric where clause.
     */
    public void deleteProduct(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_CART, "id=" + id, null);

        db.close();
    }


    /**
     * Wishlist counterpart of deleteProduct, removing all wish rows with this id.
     */
    public void removeProductWish(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WISH, "id=" + id, null);
        db.close();
    }


    /**
     * Clears only the country and region tables; cart, wish and config rows stay. insertCountries
     * calls it before loading a fresh list.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_COUNTRY + " ; ");
        db.execSQL("DELETE FROM " + TABLE_REGION + " ; ");
        db.close();
    }


    // delete all records from cart table
    public void deleteAllCart() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM "+TABLE_CART+" ; ";
        db.execSQL(query);
        db.close();
    }





    /**
     * Sums the count column over the whole cart, so rows with counts 2 and 3 give 5; on an empty
     * cart the cursor is already after the last row, the loop is skipped and 0 is returned.
     */
    public int getCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART +" ;", null);
        cursor.moveToFirst();
        int count = 0;
        while (!cursor.isAfterLast()) {

            count += cursor.getInt(1);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return count;
    }


    /**
     * Reads every cart row by position and turns the integer id and count back into strings for
     * Product.
     */
    public ArrayList<Product> getAllProducts() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART +" ;", null);
        cursor.moveToFirst();
        ArrayList<Product> products = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            product.setId(String.valueOf(cursor.getInt(0)));
            product.setCount(String.valueOf(cursor.getInt(1)));
            product.setName(cursor.getString(2));
            product.setImage(cursor.getString(3));
            product.setPrice(cursor.getString(4));
            products.add(product);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return products;
    }


    /**
     * Maps every wishlist row by position; indexes 0 to 7 follow the wish table order id, name,
     * image, price, alarm, price_2, price_date, price_2_date.
     */
    public ArrayList<Product> getAllProductsWish() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WISH, null);

        cursor.moveToFirst();
        ArrayList<Product> products = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            product.setId(String.valueOf(cursor.getInt(0)));
            product.setName(cursor.getString(1));
            product.setImage(cursor.getString(2));
            product.setPrice(cursor.getString(3));
            product.setAlarm(cursor.getInt(4));
            product.setPrice2(cursor.getString(5));
            product.setPricedate(cursor.getString(6));
            product.setPrice2date(cursor.getString(7));
            products.add(product);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return products;
    }

    /**
     * Same mapping as getAllProductsWish, limited to rows whose alarm is 1.
     */
    public ArrayList<Product> getAllProductsAlarm() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WISH+" WHERE "+PRODUCT_ALARM +" =1 ; ", null);

        cursor.moveToFirst();
        ArrayList<Product> products = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            product.setId(String.valueOf(cursor.getInt(0)));
            product.setName(cursor.getString(1));
            product.setImage(cursor.getString(2));
            product.setPrice(cursor.getString(3));
            product.setAlarm(cursor.getInt(4));
            product.setPrice2(cursor.getString(5));
            product.setPricedate(cursor.getString(6));
            product.setPrice2date(cursor.getString(7));
            products.add(product);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return products;
    }






    /**
     * Replaces the stored locations: deleteAll empties both tables first, then each country gets
     * one country row plus one region row per region, each region row copying the country id.
     * deleteAll closes the handle it used, so the writable one is opened afterwards. Two countries
     * with three and zero regions yield two country rows and three region rows.
     */
    public void insertCountries(ArrayList<Country> countries) {
        deleteAll();
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < countries.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(COUNTRY_ID, countries.get(i).getId());
            values.put(COUNTRY_NAME, countries.get(i).getName());
            db.insert(TABLE_COUNTRY, null, values);

            for (int j = 0; j < countries.get(i).getRegions().size(); j++) {
                ContentValues values2 = new ContentValues();
                values2.put(COUNTRY_ID, countries.get(i).getId());
                values2.put(REGION_ID, countries.get(i).getRegions().get(j).getId());
                values2.put(REGION_NAME, countries.get(i).getRegions().get(j).getName());
                db.insert(TABLE_REGION, null, values2);

            }
        }

        db.close();
    }


    /**
     * Returns only id and name for each country; regions are not filled here and are read
     * separately through getZoniesById.
     */
    public ArrayList<Country> getCountries() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_COUNTRY +" ;", null);
        cursor.moveToFirst();
        ArrayList<Country> countries = new ArrayList<>();
        while (!cursor.isAfterLast()) {

            Country country = new Country();
            country.setName(cursor.getString(1));
            country.setId(cursor.getString(0));
            countries.add(country);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return countries;
    }


    /**
     * Returns the regions stored with the given country id, reading region id and name from
     * columns 1 and 2; an unknown id gives an empty list.
     */
    public ArrayList<Region> getZoniesById(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_REGION +" WHERE "+COUNTRY_ID+" = ? ;", new String[]{ String.valueOf(id) });
        cursor.moveToFirst();
        ArrayList<Region> regions = new ArrayList<>();
        while (!cursor.isAfterLast()) {

            Region region = new Region();
            region.setId(cursor.getString(1));
            region.setName(cursor.getString(2));
            regions.add(region);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return regions;
    }


    /**
     * True when the country table holds at least one row, judged by whether moveToFirst leaves the
     * cursor before its end; both branches close the cursor and database before returning.
     */
    public Boolean checkCountries() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_COUNTRY +" ;", null);
        cursor.moveToFirst();
        Boolean check;
        if (!cursor.isAfterLast()) {

            check = true;
            cursor.close();
            db.close();
        } else {
            check = false;
            cursor.close();
            db.close();
        }
        return check;
    }













}
