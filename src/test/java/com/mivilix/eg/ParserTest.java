/*
 * Feeds hand-written JSON to each parser and checks which entries are kept or skipped, how HTML
 * entities are unescaped, and that null input yields an empty list. The o helper turns single
 * quotes into double quotes so JSON can be written inline. The a helper wraps values in a
 * JSONArray. The product helper builds a complete listed product, and removing keys from it
 * triggers one skip rule at a time. Several assertions show that a bad entry either drops just
 * itself or ends the list, depending on the parser.
 */
package com.mivilix.eg;

import com.mivilix.eg.models.*;
import com.mivilix.eg.parser.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** Each parser on JSON written here, with the skip rules its comments document. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Every single quote becomes a double quote, so values written this way cannot contain an
     * apostrophe.
     */
    private static JSONObject o(String json) throws JSONException {
        return new JSONObject(json.replace('\'', '"'));
    }

    private static JSONArray a(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    /** A listed product with every key the parsers read, less the dropped ones. */
    private static JSONObject product(String id, String... drop) throws JSONException {
        // The price equals the id and the popup image is "g" plus the id, so an assertion on
        // either shows which product survived.
        JSONObject p = o("{'product_id':'" + id + "','image':'i','name':'N','url':'u','price':'" + id
                + "','count':'2','images':[{'popup':'g" + id + "'}]}");
        for (String key : drop)
            p.remove(key);
        return p;
    }

    /**
     * Joins the ids with spaces for a one-line comparison. An empty list gives "".
     */
    private static String ids(List<Product> products) {
        String ids = "";
        for (Product p : products)
            ids += p.getId() + " ";
        return ids.trim();
    }

    @Test
    public void addressesAndCountries() throws Exception {
        // Every key maps to its own name, so getAddress_1 returns "address_1" and the assertion
        // shows which field was read.
        JSONObject five = new JSONObject();
        for (String key : "address_id firstname lastname company address_1 address_2 postcode country country_id zone zone_id zone_code".split(" "))
            five.put(key, key);
        // A copy with id 6 and no zone_code. It is the one dropped, which is why the list has one
        // entry.
        JSONObject six = new JSONObject(five.toString()).put("address_id", "6");
        six.remove("zone_code");
        AddressParser parser = new AddressParser();
        List<Address> list = parser.parseAddress(new JSONObject().put("addresses", a(five, six)).put("default", "5"));
        assertEquals("1 address_1", list.size() + " " + list.get(0).getAddress_1());
        // The default id is kept in a static field on Address. The next parse, which has no
        // "default" key, resets it to "0", so the order of these calls matters.
        assertEquals("5", Address.getmDefaultAddress_id());
        assertEquals(1, parser.parseAddress(new JSONObject().put("addresses", a(five))).size());
        assertEquals("0", Address.getmDefaultAddress_id());
        // Without an "addresses" key the result is an empty list, not an exception.
        assertEquals(0, parser.parseAddress(o("{'default':'5'}")).size());

        // 63 keeps its named region. 108 loses its region, which has no name, but keeps the
        // country. Country "1" has no name and is dropped, giving 2.
        List<Country> countries = parser.parseCountries(a(o("{'id':'63','name':'Egypt','regions':[{'id':'1','name':'Cairo'}]}"),
                o("{'id':'108','name':'Jordan','regions':[{'id':'2'}]}"), o("{'id':'1'}")));
        assertEquals(2, countries.size());
        assertEquals("Cairo", countries.get(0).getRegions().get(0).getName());
        assertEquals(0, countries.get(1).getRegions().size());
    }

    @Test
    public void listsAndNullInput() throws Exception {
        // The cart drops 102 (null price) and 103 (no url). It keeps 104, whose image entry lacks
        // a popup, but leaves its images null, as the later assertion shows.
        List<Product> cart = new CartParser().parceCart(a(product("101"), product("102").put("price", JSONObject.NULL),
                product("103", "url"), product("104").put("images", a(new JSONObject()))));
        assertEquals("101 104", ids(cart));
        // The count stays the string "2", and the first image is the popup value "g101".
        assertEquals("2 g101", cart.get(0).getCount() + " " + cart.get(0).getImages().get(0));
        assertNull(cart.get(1).getImages());

        // Search drops 102 for missing images, unlike the cart and menu parsers, and drops 104 for
        // a missing url. Special is null when the key is absent.
        List<Product> found = new SearchParser().parceSearch(a(product("101"), product("102", "images"),
                product("103").put("special", "9"), product("104", "url")));
        assertEquals("101 103", ids(found));
        assertEquals(asList(null, "9"), asList(found.get(0).getSpecial(), found.get(1).getSpecial()));

        // The price list drops only 102, which has no price key.
        List<Product> prices = new SlidersParser().parsePrices(a(product("101"), product("102", "price")));
        assertEquals("1 101", prices.size() + " " + prices.get(0).getPrice());

        // The %s is filled with 1 or 2, so the codes "c1" and "c2" show which option's quote
        // survived.
        String quote = "{'id':'q','title':'Q','code':'c%s','cost':'5','text':'5'}";
        // Option 2 is kept but ends up with no quotes, because one of its quotes lacks fields.
        // Option 3 has neither title nor quote and is dropped.
        List<Shipping> shipping = new ShippingOptionParser().parseShipping(a(
                o("{'id':'1','sort_order':'1','title':'T','quote':[" + String.format(quote, 1) + "]}"),
                o("{'id':'2','sort_order':'2','title':'T','quote':[" + String.format(quote, 2) + ",{'id':'x'}]}"),
                o("{'id':'3','sort_order':'3'}")));
        assertEquals(2, shipping.size());
        assertEquals("c1", shipping.get(0).getQuotes().get(0).getCode());
        assertEquals(0, shipping.get(1).getQuotes().size());

        // The sum is 0 only if every parser returns an empty list for null, rather than null or an
        // exception.
        assertEquals(0, new CartParser().parceCart(null).size() + new SearchParser().parceSearch(null).size()
                + new SlidersParser().parsePrices(null).size() + new ShippingOptionParser().parseShipping(null).size()
                + new AddressParser().parseCountries(null).size() + new LocationParser().parseLocations(null).size());
    }

    @Test
    public void locationsAndMenu() throws Exception {
        // A complete store, with an HTML description, shared by both locations.
        String store = "{'name':'S','storelocator_id':'1','point_a':'3','point_l':'3','thumb':'t','popup':'p','description':'<b>Open</b> daily'}";
        // The second location holds a store with only a name, and the whole location is left out,
        // so one remains.
        List<?> locations = new LocationParser().parseLocations(a(o("{'name':'Cairo','stores':[" + store + "]}"),
                o("{'name':'Giza','stores':[" + store + ",{'name':'S2'}]}")));
        assertEquals(1, locations.size());

        // Category 76 is dropped because its subcategory lacks a url, leaving only 60.
        MenuParser menu = new MenuParser();
        List<?> categories = menu.parseCategories(o("{'menu':[{'category_id':'60','name':'Computers','subcategory':"
                + "[{'category_id':'6','name':'L','image':'i','url':'u'}]},{'category_id':'76','name':'Printers',"
                + "'subcategory':[{'category_id':'7','name':'L','image':'i'}]}]}"));
        assertEquals(1, categories.size());
        // An object without a "menu" key gives an empty list.
        assertEquals(0, menu.parseCategories(new JSONObject()).size());
        // Subcategory 7, whose only product lacks a price, is not returned. In 6, product 102,
        // which has no images, is kept.
        List<SubCategory> subs = menu.parseSubCategories(a(
                o("{'category_id':'6','name':'L','image':'i'}").put("products", a(product("101").put("special", "9"), product("102", "images"))),
                o("{'category_id':'7','name':'D','image':'i'}").put("products", a(product("103", "price")))));
        assertEquals(1, subs.size());
        List<Product> products = subs.get(0).getProducts();
        assertEquals("101 102", ids(products));
        assertEquals("9", products.get(0).getSpecial());
        // Here a missing images key gives an empty list, whereas the cart parser left images null
        // for a popup-less entry.
        assertEquals(0, products.get(1).getImages().size());
    }

    @Test
    public void productPage() throws Exception {
        // The inputs for unescaping: &quot; and &amp; in names and texts, and a space in the thumb
        // path. They also include an attribute without a name, a group without a name, and
        // installment plans missing an interest or with no options at all.
        JSONObject json = o("{'name':'A &quot;B&quot; &amp; C','thumb':'h/a b.png','quantity':'5',"
                + "'images':[{'popup':'g1'}],'attribute_groups':[{'attribute_group_id':'2','name':'M &amp; &quot;D&quot;',"
                + "'attribute':[{'name':'S &quot;1&quot; &amp;','text':'8 &amp; 6'},{'text':'nameless'}]},{'attribute':[]},"
                + "{'name':'W','attribute':[]}],'installment':[{'id':'1','name':'Six','options':[{'months':'6','interest':'0'}]},"
                + "{'id':'2','name':'Bad','options':[{'months':'12'}]},{'id':'3','name':'Late','options':[]}]}")
                .put("products", a(product("102", "url"), product("103", "price"), product("104")));
        // The unnamed group is skipped and the group "W" is kept, giving two groups.
        List<AttributeGroupInfo> groups = new ProductParser().parseProductData(json);
        assertEquals(2, groups.size());
        AttributeGroupInfo first = groups.get(0);
        // The attribute without a name is skipped. The name keeps &quot; but turns &amp; into &,
        // while the group name loses the quotes entirely.
        AttributeInfo attribute = first.getAttributes().get(0);
        assertEquals(asList("M & D", "2", 1, "S &quot;1&quot; &", "8 & 6"), asList(first.getName(),
                first.getAttribute_group_id(), first.getAttributes().size(), attribute.getName(), attribute.getText()));
        ProductInfo info = first.getProductInfo();
        // The product name drops the quote entities, the space in the thumb becomes %20, and
        // quantity is parsed from "5" to the int 5.
        assertEquals(asList("A B & C", "h/a%20b.png", 5, asList("g1")),
                asList(info.getName(), info.getThumb(), info.getQuantity(), info.getImages()));
        // 103 lacks a price, and the complete 104 is missing as well, so the first bad related
        // product ends that list.
        assertEquals("102", ids(first.getRelatedProducts()));
        // Only plan 1 survives: plan 2's option has no interest, and plan 3 has no options.
        List<Installment> plans = first.getInstallmentArrayList();
        AttributeInfo month = plans.get(0).getMonths().get(0);
        assertEquals("1 Six 6 0", plans.size() + " " + plans.get(0).getName() + " " + month.getName() + " " + month.getText());
        // Product info is attached to the first group only.
        assertNull(groups.get(1).getProductInfo());

        // The group without an "attribute" key ends the group list: "Kept" is returned, "Lost" is
        // not, and the kept group carries no product info.
        List<AttributeGroupInfo> cut = new ProductParser().parseProductData(o("{'name':'X','attribute_groups':"
                + "[{'name':'Kept','attribute':[]},{'name':'No attributes'},{'name':'Lost','attribute':[]}]}"));
        assertEquals(1, cut.size());
        assertNull(cut.get(0).getProductInfo());
        // A product without "attribute_groups" yields no groups at all.
        assertEquals(0, new ProductParser().parseProductData(o("{'name':'X'}")).size());
        // No readable group: one group still carries the product's data, and a parcel keeps its plans.
        List<AttributeGroupInfo> plain = new ProductParser().parseProductData(o("{'name':'P','attribute_groups':[{'attribute':[]}],"
                + "'installment':[{'id':'1','name':'Six','options':[{'months':'6','interest':'0'}]}]}"));
        assertEquals("1 P", plain.size() + " " + plain.get(0).getProductInfo().getName());
        // Round-trips the group through a Parcel. The position is rewound to 0 because writing
        // leaves it at the end.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        plain.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Six", AttributeGroupInfo.CREATOR.createFromParcel(parcel).getInstallmentArrayList().get(0).getName());
        // On the product page an image without a popup throws, while the list parsers skip such
        // entries or drop the image.
        assertThrows(JSONException.class, () -> new ProductParser().parseProductData(o("{'images':[{'thumb':'t'}]}")));

        // The bare number 5 and the method without an image are skipped, leaving only the cash
        // entry.
        List<PaymentMothed> methods = new ProductParser().getPaymentMethod(a(o("{'id':'cod','name':'Cash','image':'i'}"), 5, o("{'id':'x','name':'N'}")));
        assertEquals("1 Cash", methods.size() + " " + methods.get(0).getName());
    }

    @Test
    public void homeSlidersAndBanners() throws Exception {
        // The trailing comma lets templates be concatenated straight into the banners array.
        String banner = "{'image':'b','name':'%s','category_id':'60','product_id':'','url':''},";
        // The banners are One, Two, an entry with only a name, then Late. The sliders are one
        // complete slider, one whose product lacks a url, and one whose image lacks a popup.
        JSONObject home = o("{'advertising':true,'vodafone':{'vodafone_en':'en','vodafone_ar':'ar'},'banners':["
                + String.format(banner + banner, "One", "Two") + "{'name':'Bad'}," + String.format(banner, "Late") + "]}")
                .put("sliders", a(o("{'id':'1','slider_name':'New'}").put("products", a(product("101").put("special", "9"), product("102", "images"))),
                        o("{'id':'2','slider_name':'No url'}").put("products", a(product("103", "url"))),
                        o("{'id':'3','slider_name':'No popup'}").put("products", a(product("104").put("images", a(new JSONObject()))))));
        SlidersParser parser = new SlidersParser();
        List<Slider> sliders = parser.parseSliders(home);
        // Only the first slider survives.
        assertEquals(1, sliders.size());
        Slider slider = sliders.get(0);
        Config config = slider.getVodafone();
        // A true "advertising" becomes "yes". The config takes a fixed index and reads the two
        // language keys.
        assertEquals(asList("New", "yes", "vodafone", "ar", "en"), asList(slider.getSlider_name(), slider.getAdvertising(),
                config.getIndex(), config.getArabic(), config.getEnglish()));
        assertEquals("101 102", ids(slider.getProducts()));
        assertEquals("9", slider.getProducts().get(0).getSpecial());
        assertTrue(slider.getProducts().get(1).getImages().isEmpty());
        // The bad banner ends the banner list, so "Late" is lost and two remain.
        assertEquals("2 Two", slider.getBanners().size() + " " + slider.getBanners().get(1).getName());

        // a missing advertising key also skips the config; a config without both languages is none
        home.remove("advertising");
        // Without the key, advertising takes a fixed fallback string instead of "yes".
        assertEquals("shop.owner@mail.example", parser.parseSliders(home).get(0).getAdvertising());
        assertNull(parser.parseSliders(home).get(0).getVodafone());
        // put returns the same object, so this chain edits the nested config inside home in place.
        home.put("advertising", true).getJSONObject("vodafone").remove("vodafone_en");
        assertEquals("yes", parser.parseSliders(home).get(0).getAdvertising());
        assertNull(parser.parseSliders(home).get(0).getVodafone());
        // Without a "sliders" key there is nothing to return.
        assertEquals(0, parser.parseSliders(new JSONObject().put("advertising", true)).size());
    }
}
