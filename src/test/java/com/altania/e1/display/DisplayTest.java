package com.altania.e1.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.content.ComponentName;

import com.galvedex.image.ILcdManager;
import com.galvedex.printerservice.PrinterServiceStub;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralveza.commands.Dsp280API;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics give bitmaps real pixels, so frames sent to the LCD can be decoded and
 * inspected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The display API keeps static state; it is reset so texts and QR codes from earlier tests
        // do not carry over.
        Dsp280API.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the QR code back from the pixels, so tests check what is shown and not only that the
     * call returned 0.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private File png() throws Exception {
        File file = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 8x8 PNG; its width identifies it later among the sent bitmaps.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pix4ThroughE1Display() throws Exception {
        E1_Display.init(activity, E1_Display.DisplayDevices.AUTO);
        assertEquals(0, E1_Display.InicializaDisplay());
        assertEquals(0x0105, E1_Display.ObtemVersaoFirmware());

        assertEquals(0, E1_Display.ApresentaTextoColorido("TOTAL", 1, 20, 10, 30, "#F00"));
        // Coordinates are recorded in a different order: the call's 20, 10, 30 are stored as
        // 20|30|10. Short #F00 expands to full alpha and two digits per channel, FFFF0000.
        assertEquals("TOTAL|20|30|10|FFFF0000", Dsp280API.textos.get(1));
        assertEquals(0, E1_Display.ApresentaQrCode("pix://pagamento", 100, 50, 60));
        // The QR position is swapped too: size 100, then 60 before 50.
        assertEquals("pix://pagamento|100|60|50", Dsp280API.qrCode);

        File logo = png();
        assertEquals(0, E1_Display.ApresentaImagemDisplay(logo.getPath()));
        // A file image is shown under a generated name, starting at P1.jpg.
        assertEquals("P1.jpg", Dsp280API.imagemApresentada);
        // Cleared so the next assert sees only the name produced by the bitmap call.
        Dsp280API.imagemApresentada = null;
        assertEquals(0, E1_Display.ApresentaImagemDisplay(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(Dsp280API.imagemApresentada.matches("P\\d+\\.jpg"));

        // bad colour, bad value, a missing file
        assertEquals(-1, E1_Display.ApresentaTextoColorido("X", 1, 20, 10, 30, "vermelho"));
        assertEquals(-1, E1_Display.ApresentaImagemDisplay("/nao/existe.png"));

        assertEquals(0, E1_Display.DesconectarDisplay());
        // After disconnecting, drawing an image returns -1.
        assertFalse(PIX4.ObtemConexao());
        assertEquals(-1, E1_Display.ApresentaImagemDisplay(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void pix4SaleListAndPaymentLayout() {
        PIX4.setActivity(activity);
        new PIX4(activity);
        assertEquals(0, PIX4.AbreConexaoDisplay());
        assertTrue(PIX4.ObtemConexao());

        // Items accumulate: the second one is numbered 2 and the total is 5.50 + 1.25 = 6.75.
        PIX4.ApresentaListaCompras("CAFE", "5.50");
        PIX4.ApresentaListaCompras("PAO", "1.25");
        assertEquals("Pré-Venda|22|10|0|FF005344", Dsp280API.textos.get(1));
        assertTrue(Dsp280API.textos.get(5).startsWith("2   PAO"));
        assertTrue(Dsp280API.textos.get(18).startsWith("Valor Total: 6"));

        // A payment method is refused with -1 until the payment layout has been set up.
        assertEquals(-1, PIX4.AdicionaFormaPagamento(1, "6.75"));
        PIX4.InicializaLayoutPagamento("6.75", "0.00", "6.75");
        assertTrue(Dsp280API.textos.get(1).startsWith("Finalizando Venda"));
        assertEquals(0, PIX4.AdicionaFormaPagamento(4, "6.75"));
        assertTrue(Dsp280API.textos.get(9).startsWith("PIX"));
        // Method 5 and a value with a comma decimal are both refused.
        assertEquals(-1, PIX4.AdicionaFormaPagamento(5, "1.00"));
        assertEquals(-1, PIX4.AdicionaFormaPagamento(1, "1,00"));

        Dsp280API.firmware = 0x0203;
        assertEquals(0x0203, PIX4.ObtemVersaoFirmware());
        assertEquals(0, PIX4.DesconectarDisplay());
    }

    @Test
    public void tproDrawsOnTheLcd() throws Exception {
        // This device property makes AUTO choose the LCD path, so nothing reaches the display API.
        ShadowSystemProperties.override("ro.product.device", "I22T01");
        E1_Display.init(activity, E1_Display.DisplayDevices.AUTO);
        ILcdManager lcd = ILcdManager.getInstance(activity);
        // The LCD manager is a shared instance; clear what earlier tests recorded.
        lcd.comandos.clear();
        lcd.bitmaps.clear();

        assertEquals(0, E1_Display.InicializaDisplay());
        assertEquals(4, (int) lcd.comandos.get(0));
        assertEquals(0, E1_Display.ApresentaQrCode("pix://tpro", 100, 0, 0));
        assertEquals("pix://tpro", decode(lcd.bitmaps.get(0)));
        assertEquals(-1, E1_Display.ApresentaQrCode("", 100, 0, 0));
        // the short #RGB form draws in its colour
        assertEquals(0, E1_Display.ApresentaTextoColorido("OLA", 1, 20, 30, 10, "#F00"));
        assertEquals(0, E1_Display.ApresentaImagemDisplay(png().getPath()));
        List<Bitmap> sent = lcd.bitmaps;
        // The text frame is read back at 240x320 and must contain red from #F00.
        int[] texto = new int[240 * 320];
        sent.get(1).getPixels(texto, 0, 240, 0, 0, 240, 320);
        assertTrue(Arrays.stream(texto).anyMatch(c -> c == Color.RED));
        // Three frames in order: QR, text and image; the image keeps its 8-pixel width.
        assertEquals(3, sent.size());
        assertEquals(8, sent.get(2).getWidth());

        assertEquals(-1, E1_Display.ApresentaTextoColorido("OLA", 1, 20, 10, 10, "#XYZ"));
        // This path returns -1 for the firmware query.
        assertEquals(-1, E1_Display.ObtemVersaoFirmware());
        assertNull(Dsp280API.qrCode);
    }

    @Test
    public void autoThroughThe002Facade() throws Exception {
        ShadowSystemProperties.override("ro.product.device", "I22T01");
        ILcdManager lcd = ILcdManager.getInstance(activity);
        lcd.comandos.clear();
        // The second facade's AUTO mode follows the device property in the same way.
        com.altania.e1.Display.E1_Display.init(activity, com.altania.e1.Display.E1_Display.DisplayDevices.AUTO);
        assertEquals(0, com.altania.e1.Display.E1_Display.InicializaDisplay());
        assertEquals(4, (int) lcd.comandos.get(0));
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaQrCode("pix://tpro002", 100, 0, 0));
        assertEquals("pix://tpro002", decode(lcd.bitmaps.get(lcd.bitmaps.size() - 1)));
        assertEquals(-1, com.altania.e1.Display.E1_Display.ApresentaQrCode("", 100, 0, 0));
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaTextoColorido("OLA", 1, 20, 10, 10, "#000"));
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaImagemDisplay(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(8, lcd.bitmaps.get(lcd.bitmaps.size() - 1).getWidth());
        assertNull(Dsp280API.qrCode);

        // An unknown device falls back to the display API, with the same swapped order: 5, 6 is
        // recorded as 6|5.
        ShadowSystemProperties.override("ro.product.device", "unknown");
        com.altania.e1.Display.E1_Display.init(activity, com.altania.e1.Display.E1_Display.DisplayDevices.AUTO);
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaQrCode("pix://002", 100, 5, 6));
        assertEquals("pix://002|100|6|5", Dsp280API.qrCode);
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaTextoColorido("TOTAL", 2, 20, 10, 30, "#00FF00"));
        assertEquals("TOTAL|20|30|10|FF00FF00", Dsp280API.textos.get(2));
        assertEquals(0, com.altania.e1.Display.E1_Display.DesconectarDisplay());
    }

    @Test
    public void m11DisplayThroughThe002Facade() throws Exception {
        PrinterServiceStub servico = new PrinterServiceStub();
        // Binds the printer service component to a local stub so the M11 path has a service to
        // call.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                "com.galvedex.printerservice", "com.galvedex.printerservice.PrinterService"), servico);
        ShadowSystemProperties.override("ro.product.device", "M11Pro");
        com.altania.e1.Display.E1_Display.init(activity, com.altania.e1.Display.E1_Display.DisplayDevices.AUTO);
        // Binding completes on the main looper, so idle it before the first call.
        ShadowLooper.idleMainLooper();
        assertEquals(0, com.altania.e1.Display.E1_Display.InicializaDisplay());
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaQrCode("pix://m11", 100, 0, 0));
        Bitmap qr = servico.lcd.get(servico.lcd.size() - 1);
        // Frames on this path are 320 pixels wide whatever size was requested.
        assertEquals(320, qr.getWidth());
        assertEquals("pix://m11", decode(qr));
        assertEquals(-1, com.altania.e1.Display.E1_Display.ApresentaQrCode("", 100, 0, 0));
        assertEquals(0, com.altania.e1.Display.E1_Display.CarregaImagemDisplay(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The 40x30 logo is resized to 320 pixels wide.
        assertEquals(320, servico.logo.getWidth());
        int antes = servico.lcd.size();
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaTexto("OLA", 20, 10, 10));
        assertEquals(0, com.altania.e1.Display.E1_Display.ApresentaImagemDisplay(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The text and the image each send one frame.
        assertEquals(antes + 2, servico.lcd.size());
        assertEquals(0, com.altania.e1.Display.E1_Display.DesconectarDisplay());
    }
}
