/*
 * Checks two Utils features under Robolectric. The first is a barcode bitmap that ZXing must
 * decode back to its input. The second is a pair of navigation-bar calls whose outcome depends on
 * the ro.product.device property. Native graphics mode keeps the bitmap pixels real, so they can
 * be drawn and read.
 */
package com.altania.e1.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void barcodeBitmapReadsBack() throws Exception {
        // The arguments are type 2, the 13-digit data, height 60 and width 3; the test only
        // requires that ZXing reads the digits back.
        Bitmap code = Utils.GetBarCodeBitmap(2, "7891234567895", 60, 3);
        // The code is drawn 20 pixels in on a white page 40 pixels wider, leaving a blank margin
        // around the bars for the reader.
        Bitmap page = Bitmap.createBitmap(code.getWidth() + 40, 100, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        new Canvas(page).drawBitmap(code, 20, 20, null);
        // Pixels are copied out row by row as ARGB ints, the layout RGBLuminanceSource takes.
        int[] px = new int[page.getWidth() * page.getHeight()];
        page.getPixels(px, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertEquals("7891234567895", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(page.getWidth(), page.getHeight(), px)))).getText());
    }

    @Test
    public void kioskCallsDependOnTheDevice() throws Exception {
        // On Pace_2_Lite, hiding the navigation bar is done by broadcasting an intent, which the
        // shadow application records.
        ShadowSystemProperties.override("ro.product.device", "Pace_2_Lite");
        new Utils(app).desabilitaBarraNavegacao();
        assertEquals("android.intent.action.NAVIGATION_BAR_GONE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        ShadowSystemProperties.override("ro.product.device", "Pixel");
        // On an unsupported device the call throws with this message rather than doing nothing.
        Exception e = assertThrows(Exception.class, () -> new Utils(app).habilitaBarraNavegacao());
        assertEquals("Dispositivo não suportado", e.getMessage());
    }
}
