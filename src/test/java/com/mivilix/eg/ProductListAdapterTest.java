/*
 * Builds ProductListAdapter rows inside a running MainActivity. It checks that the wish button
 * adds to and removes from the DataBase wish list, updates the screen's "Wish list (n)" counter
 * and swaps its background. Tapping a row must open ProductActivity with the product's id, title
 * and link. A second test opens CallToBuy to check that its EditTextFont fields load an asset font
 * and align left or right by the default locale.
 */
package com.mivilix.eg;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivilix.eg.adapters.ProductListAdapter;
import com.mivilix.eg.components.EditTextFont;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.views.CallToBuy;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.WholeSale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ProductListAdapter in MainActivity, and the EditTextFont fields of the form layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class ProductListAdapterTest extends ShopTestCase {

    /**
     * Reads back the drawable resource a background was created from, which tells the two
     * wish-button states apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsToggleWishAndOpenTheProduct() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // Waits until the activity shows its wish counter at 0, so the later counter checks start
        // from a known value.
        waitFor(() -> texts(screen).contains("Wish list (0)"));
        Product laptop = new Product();
        laptop.setId("101");
        laptop.setName("Nimbus Air 15 Laptop");
        laptop.setPrice("12000.00");
        laptop.setLink("http://shop/101");
        ProductListAdapter adapter = new ProductListAdapter(activity, R.layout.adapter_list_product,
                new ArrayList<>(Arrays.asList(laptop)));
        // A null convertView forces a fresh inflate. The FrameLayout only serves as the parent for
        // layout params.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(Arrays.asList("Nimbus Air 15 Laptop", "12000.00 EGP"), texts(row).subList(0, 2));

        View wish = row.findViewById(R.id.add_to_wish);
        wish.performClick();
        assertTrue(new DataBase(activity).checkProductWish(laptop));
        assertTrue(texts(screen).contains("Wish list (1)"));
        // A row built anew for the same product also shows the wished background, so the state
        // comes from the database, not from this view.
        assertEquals(R.drawable.edit_text_bg, background(wish));
        assertEquals(R.drawable.edit_text_bg, background(adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.add_to_wish)));
        wish.performClick();
        assertFalse(new DataBase(activity).checkProductWish(laptop));
        assertTrue(texts(screen).contains("Wish list (0)"));
        assertEquals(R.drawable.edit_text_bg_2, background(wish));

        // Both the whole row and its inner product view start the product page, and each start is
        // consumed in turn.
        for (View tap : new View[]{row, row.findViewById(R.id.product_view)}) {
            tap.performClick();
            Intent product = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            // The string id "101" reaches the page as an int extra.
            assertEquals(101 + "Nimbus Air 15 Laptop" + "http://shop/101", product.getIntExtra("productid", 0)
                    + product.getStringExtra("producttitle") + product.getStringExtra("productlink"));
        }
    }

    private static EditText nameField() {
        // CallToBuy is opened with a product id and quantity, both as string extras.
        Intent intent = new Intent().putExtra(WholeSale.PRODUCT_ID, "101").putExtra(WholeSale.PRODUCT_QUANTITY, "1");
        return (EditText) Robolectric.buildActivity(CallToBuy.class, intent).setup().get().findViewById(R.id.name);
    }

    @Test
    public void formFieldsTakeTheAssetFontAndAlignByLanguage() {
        EditText name = nameField();
        assertTrue(name instanceof EditTextFont);
        // The typeface shadow records the asset path the font was created from.
        assertEquals("fonts/0.ttf", ((ShadowLegacyTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());
        assertEquals(Gravity.LEFT, name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The default locale is saved and restored in finally, so the Arabic locale cannot leak
        // into later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            // A new activity is built because the gravity is fixed when the field is created under
            // the current locale.
            assertEquals(Gravity.RIGHT, nameField().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
