package com.altania.e1.Comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;

import com.altania.e1.Impressora.Android;
import com.altania.e1.Impressora.Termica;
import com.galvedex.printerlib.IminPrintUtils;
import com.galvedex.printerservice.PrinterServiceStub;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The built-in printers of the iMin devices and of the M11, device info and the M2 status. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuiltInPrintersTest {

    @Before
    public void setUp() {
        Termica.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        new ConM11().fechar();
        Conexao.setTipoAcoplada(0);
        Conexao.cleanConnection();
        Termica.setActivity(null);
    }

    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void iminPrinter() throws Exception {
        ShadowBuild.setModel("I22T01");
        assertEquals(0, Termica.AbreConexaoImpressora(7, "", "", 0));
        IminPrintUtils imin = IminPrintUtils.getInstance(null);
        imin.raw.reset();
        String linha = "0123456789".repeat(6);
        assertEquals(0, Termica.ImpressaoTexto(linha, 0, 0, 0));
        assertEquals(0, Termica.ImpressaoTexto(linha, 0, 1, 0));
        String raw = new String(imin.raw.toByteArray(), StandardCharsets.ISO_8859_1);
        // 48 columns in the normal font, 72 + 6 in the small one
        assertTrue(raw.contains(linha.substring(0, 48) + "\u001bJ\b" + linha.substring(48)));
        assertTrue(raw.contains(linha + "\n"));
        assertEquals(0, Termica.ImpressaoQRCode("imin-qr", 4, 2));
        assertEquals("imin-qr", decode(imin.bitmaps.get(imin.bitmaps.size() - 1)));
        imin.setStatus(8);
        assertEquals(6, Termica.StatusImpressora(3));
        imin.setStatus(3);
        assertEquals(3, Termica.StatusImpressora(2));
        assertEquals(-126, Termica.StatusImpressora(1));
        imin.setStatus(0);
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "nota.txt").toPath(), "texto".getBytes());
        assertEquals(-9999, Termica.ImprimeImagemMemoria("nota.txt", 1));
    }

    @Test
    public void m11Printer() throws Exception {
        ShadowBuild.setModel("M11Pro");
        PrinterServiceStub servico = new PrinterServiceStub();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(ConM11.SERVICO, servico);
        assertEquals(0, Termica.AbreConexaoImpressora(8, "", "", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(8, Conexao.getTipo());
        assertEquals(0, Termica.ImpressaoTexto("m11", 0, 0, 0));
        assertTrue(new String(servico.raw.toByteArray(), StandardCharsets.ISO_8859_1).contains("\u001bt\u0003m11"));
        assertEquals(0, Termica.ImpressaoQRCode("m11-qr", 4, 2));
        assertEquals("m11-qr", decode(servico.bitmaps.get(0)));
        servico.status = 1;
        assertEquals(7, Termica.StatusImpressora(3));
        assertEquals(0, Termica.AbreGavetaAltania());
        assertEquals(1, servico.gavetas);
        // a stored file that is no image is refused
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "nota.txt").toPath(), "texto".getBytes());
        assertEquals(-9999, Termica.ImprimeImagemMemoria("nota.txt", 1));
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("MS1-11");
        assertEquals("Swift 1", Android.GetModeloDispositivo());
        assertEquals("SMARTERMINAL", Android.GetClasseDispositivo());
        assertEquals(Build.SERIAL, Android.GetNumeroSerie());
        assertEquals(Build.DISPLAY, Android.GetVersaoFirmware());
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel");
        assertEquals("Pixel", Android.GetModeloDispositivo());
        assertEquals("INVALID", Android.GetClasseDispositivo());
    }

    @Test
    public void m2StatusBlocksAndFreesTermica() {
        ShadowBuild.setModel("M2-Pro");
        List<Integer> lidos = new ArrayList<>();
        Termica.StatusM2(lidos::add);
        assertEquals(0, Termica.AbreConexaoImpressora(7, "", "", 0));
        IminPrintUtils imin = IminPrintUtils.getInstance(null);
        assertEquals(-401, Termica.StatusImpressora(3));
        imin.setStatus(3);
        assertEquals(-2023, Termica.ImpressaoTexto("x", 0, 0, 0));
        imin.setStatus(0);
        assertEquals(0, Termica.ImpressaoTexto("x", 0, 0, 0));
        assertEquals(List.of(0, 3, 0), lidos);
    }
}
