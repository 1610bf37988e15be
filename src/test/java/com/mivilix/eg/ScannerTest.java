/*
 * Tests the barcode scanner screen. scan encodes text as a Code 128 image with zxing and decodes
 * it back, producing the same kind of Result a camera read would. handleResult is expected to
 * start a search for the decoded text and close the scanner, and the search screen then lists the
 * matching product. A second test feeds a granted and then a denied camera permission result.
 */
package com.mivilix.eg;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.mivilix.eg.views.SKUScannerActivity;
import com.mivilix.eg.views.SearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class ScannerTest extends ShopTestCase {

    /** A product's model printed as a Code 128 barcode and read back by zxing, as the camera would. */
    private static Result scan(String text) throws Exception {
        // A 300 × 80 module matrix, where true marks a black module.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 300, 80);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        // The pixels are row-major: x = i % width and y = i / width. With width 300, i = 301 gives
        // (1, 1). Set modules become opaque black and the rest opaque white.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        // HybridBinarizer turns the luminance back into bits, and MultiFormatReader finds the
        // format itself.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels))));
    }

    @Test
    public void scannedCodeSearchesForIt() throws Exception {
        SKUScannerActivity scanner = Robolectric.buildActivity(SKUScannerActivity.class).setup().get();
        scanner.handleResult(scan("NB-15A"));
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NB-15A", next.getStringExtra("query"));
        // After handing off the search, the scanner closes.
        assertTrue(scanner.isFinishing());

        SearchResultsActivity results = open(SearchResultsActivity.class, next);
        final RecyclerView list = (RecyclerView) results.findViewById(R.id.product_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertTrue(texts(list).contains("Nimbus Air 15 Laptop"));
    }

    @Test
    public void cameraPermissionRefusedCloses() {
        // The same request code 1 is sent with each outcome. Only a denial closes the scanner.
        for (int grant : new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}) {
            SKUScannerActivity scanner = Robolectric.buildActivity(SKUScannerActivity.class).setup().get();
            scanner.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{grant});
            assertEquals(grant == PERMISSION_DENIED, scanner.isFinishing());
        }
    }
}
