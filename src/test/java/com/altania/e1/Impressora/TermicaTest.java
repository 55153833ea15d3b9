/*
 * Runs Termica printing calls over TCP against an ImpressoraFake. The tests compare the exact
 * ESC/POS bytes received and the status results read from queued reply bytes. They also check the
 * negative codes returned for bad arguments or a closed connection. setUp connects as model I9
 * before each test and tearDown closes the connection and the fake; tests that switch model close
 * and reopen on the same port. b turns int values into a string of single bytes so expected
 * commands can be written inline.
 */
package com.altania.e1.Impressora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.altania.e1.Impressora.Utilidades.RetornoPOS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Every Termica job over TCP against a fake ESC/POS printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TermicaTest {
    private ImpressoraFake printer;

    /**
     * Each value keeps its low byte, and ISO-8859-1 maps bytes 0 to 255 one to one onto chars,
     * matching how texto decodes what arrived.
     */
    static String b(int... bytes) {
        byte[] r = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) r[i] = (byte) bytes[i];
        return new String(r, StandardCharsets.ISO_8859_1);
    }

    @Before
    public void setUp() throws Exception {
        printer = new ImpressoraFake();
        assertEquals(0, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", printer.porta()));
    }

    @After
    public void tearDown() throws Exception {
        Termica.FechaConexaoImpressora();
        printer.close();
    }

    @Test
    public void textInCodePageWithAlignmentAndStyle() throws Exception {
        // Alignment 1, style 8 and size 0x11 become centring, bold on and the character size, and
        // á goes out as the single byte 0xE1; bold and size are reset after the text.
        assertEquals(0, Termica.ImpressaoTexto("Olá", 1, 8, 0x11));
        printer.confere(b(0x1B, 'a', 1, 0x1B, 'E', 1, 0x1D, '!', 0x11) + b('O', 'l', 0xE1), b(0x1B, 'E', 0, 0x1D, '!', 0));
        // Style 1 is sent with ESC ! instead, and reset to 0 afterwards.
        assertEquals(0, Termica.ImpressaoTexto("x", 0, 1, 0));
        printer.confere(b(0x1B, '!', 1), "x" + b(0x1B, '!', 0));
    }

    @Test
    public void feedAndCuts() throws Exception {
        assertEquals(0, Termica.AvancaPapel(3));
        printer.confere(b(0x1B, 'd', 3));
        // Corte and CorteTotal feed the given lines first, then cut with mode 1 and 0
        // respectively.
        assertEquals(0, Termica.Corte(1));
        printer.confere(b(0x1B, 'd', 1, 0x1D, 'V', 1));
        assertEquals(0, Termica.CorteTotal(0));
        printer.confere(b(0x1B, 'd', 0, 0x1D, 'V', 0));
    }

    @Test
    public void codes() throws Exception {
        assertEquals(0, Termica.ImpressaoQRCode("abc", 4, 2));
        // A QR job is four commands: module size 4, error level 2 sent as '1', the data with a
        // length of 3 plus 3 in its header, then print.
        printer.confere(b(0x1D, '(', 'k', 3, 0, '1', 'C', 4, 0x1D, '(', 'k', 3, 0, '1', 'E', '1',
                0x1D, '(', 'k', 6, 0, '1', 'P', '0', 'a', 'b', 'c', 0x1D, '(', 'k', 3, 0, '1', 'Q', '0'));
        // Size 7, level 5 and empty data each get their own code.
        assertEquals(-51, Termica.ImpressaoQRCode("abc", 7, 2));
        assertEquals(-52, Termica.ImpressaoQRCode("abc", 4, 5));
        assertEquals(-53, Termica.ImpressaoQRCode("", 4, 2));
        assertEquals(0, Termica.ImpressaoPDF417(2, 3, 2, 3, 1, 0, "pdf"));
        printer.confere(b(0x1D, '(', 'k', 3, 0, '0', 'A', 2), b(0x1D, '(', 'k', 4, 0, '0', 'E', '0', '1'),
                b(0x1D, '(', 'k', 6, 0, '0', 'P', '0', 'p', 'd', 'f', 0x1D, '(', 'k', 3, 0, '0', 'Q', '0'));
        assertEquals(0, Termica.ImpressaoCodigoBarras(2, "7891234567895", 50, 2, 1));
        // Height, width and HRI position 1 come first, then type 2 as 67 with length 13 before the
        // data.
        printer.confere(b(0x1D, 'h', 50, 0x1D, 'w', 2, 0x1D, 'H', 1, 0x1D, 'k', 67, 13) + "7891234567895");
        // a Bematech model checks the arguments first too, and sends nothing for a bad one
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "MP-4200", "127.0.0.1", printer.porta()));
        assertEquals(-52, Termica.ImpressaoQRCode("abc", 4, 5));
        assertEquals(-51, Termica.ImpressaoQRCode("abc", 0, 2));
        assertEquals("", printer.texto());
    }

    @Test
    public void statusIsReadBack() throws Exception {
        // Type 1 sends DLE EOT with request 1, and the queued 0x04 gives 1; type 2 with 0x00 gives
        // 4.
        printer.responder(0x04);
        assertEquals(1, Termica.StatusImpressora(1));
        printer.confere(b(0x10, 4, 1));
        printer.responder(0x00);
        assertEquals(4, Termica.StatusImpressora(2));
        printer.responder(0x0C);
        // For type 3, sent as request 4, the reply 0x0C gives 6, 0x60 gives 7 and 0x00 gives 5.
        assertEquals(6, Termica.StatusImpressora(3));
        printer.responder(0x60);
        assertEquals(7, Termica.StatusImpressora(3));
        printer.confere(b(0x10, 4, 4));
        printer.responder(0x00);
        assertEquals(5, Termica.StatusImpressora(3));
        // An unknown type returns -126; for type 1 with no reply queued the result is -81.
        assertEquals(-126, Termica.StatusImpressora(9));
        assertEquals(-81, Termica.StatusImpressora(1));
    }

    @Test
    public void drawerBeepSetup() throws Exception {
        // The Altania drawer call sends ESC p with '0' and 100, 100, and AbreGaveta sends its
        // three values as given.
        assertEquals(0, Termica.AbreGavetaAltania());
        assertEquals(0, Termica.AbreGaveta(1, 50, 60));
        assertEquals(0, Termica.SinalSonoro(2, 5, 6));
        // InicializaImpressora sends ESC @ followed by ESC t with 0x10.
        assertEquals(0, Termica.InicializaImpressora());
        assertEquals(0, Termica.DefinePosicao(2));
        // Density 3 goes out as the last byte of a GS ( K command.
        assertEquals(0, Termica.DefineDensidade(3));
        printer.confere(b(0x1B, 'p', '0', 100, 100, 0x1B, 'p', 1, 50, 60), b(0x1B, '(', 'A', 5, 0, 'a', 'd', 2, 5, 6),
                b(0x1B, '@', 0x1B, 't', 0x10), b(0x1B, 'a', 2), b(0x1D, '(', 'K', 2, 0, '1', 3));
        assertEquals(0, Termica.DefineLarguraBobina(58));
        // Paper width 58 is accepted and 70 returns -9999.
        assertEquals(-9999, Termica.DefineLarguraBobina(70));
        assertEquals("01.01.00", Termica.GetVersaoDLL());
    }

    @Test
    public void directIO() throws Exception {
        // Only the first 2 of the 4 bytes are sent, so the second argument is the count to write.
        assertEquals(0, Termica.DirectIO(new byte[]{1, 2, 3, 4}, 2));
        printer.confere(b(1, 2));
        byte[] out = new byte[8];
        RetornoPOS len = new RetornoPOS();
        printer.responder(7, 8, 9);
        // With a buffer and a RetornoPOS, the call writes 3 bytes, reads the queued 3-byte reply
        // into out and stores its count in len.
        assertEquals(0, Termica.DirectIO(new byte[]{0x10, 4, 1}, 3, out, len));
        assertEquals(3, len.getValor());
        assertEquals(9, out[2]);
    }

    @Test
    public void images() throws Exception {
        assertEquals(0, Termica.ImprimeImagemMemoria("AB", 1));
        // The key AB is followed by 1, 1 for the argument 1.
        printer.confere(b(0x1D, '(', 'L', 6, 0, '0', 'E', 'A', 'B', 1, 1));
        Bitmap bmp = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        assertEquals(0, Termica.ImprimeBitmap(bmp));
        // 16x2 pixels make 2 bytes per row and 2 rows; only the top-left pixel is black, so the
        // first byte is 0x80 and the other three are 0.
        printer.confere(b(0x1D, 'v', '0', 0, 2, 0, 2, 0, 0x80, 0, 0, 0));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        assertEquals(0, Termica.ImprimeImagem(f.getPath()));
        assertEquals(0, Termica.ImprimeImagem(bmp));
        // The file and the bitmap give the same raster, so the check only looks for its start in
        // the combined text.
        printer.confere(b(0x1D, 'v', '0', 0, 2, 0, 2, 0, 0x80));
        // A missing file returns -9999.
        assertEquals(-9999, Termica.ImprimeImagem(new File(f.getParent(), "none.png").getPath()));
    }

    @Test
    public void pageMode() throws Exception {
        assertEquals(0, Termica.ModoPagina());
        assertEquals(0, Termica.DirecaoImpressao(1));
        // The area goes out as low and high byte pairs: 512 is 0, 2 and 300 is 44, 1.
        assertEquals(0, Termica.DefineAreaImpressao(0, 0, 512, 300));
        // 260 is sent as 4, 1 and the vertical 5 as 5, 0.
        assertEquals(0, Termica.PosicaoImpressaoHorizontal(260));
        assertEquals(0, Termica.PosicaoImpressaoVertical(5));
        assertEquals(0, Termica.ImprimeModoPagina());
        assertEquals(0, Termica.LimpaBufferModoPagina());
        assertEquals(0, Termica.ImprimeMPeRetornaPadrao());
        assertEquals(0, Termica.ModoPadrao());
        // The ESC FF, CAN, FF and ESC S at the end come from the last four calls.
        printer.confere(b(0x1B, 'L', 0x1B, 'T', 1, 0x1B, 'W', 0, 0, 0, 0, 0, 2, 44, 1, 0x1B, '$', 4, 1,
                0x1D, '$', 5, 0, 0x1B, 12, 24, 12, 0x1B, 'S'));
        // Direction 4 is not accepted and returns -9999.
        assertEquals(-9999, Termica.DirecaoImpressao(4));
    }

    @Test
    public void tefSlip() throws Exception {
        assertEquals(0, Termica.ImprimeCupomTEF("VIA CLIENTE"));
        printer.confere("VIA CLIENTE");
    }

    @Test
    public void modelVariants() throws Exception {
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "MP-4200", "127.0.0.1", printer.porta()));
        // On MP-4200 the QR code uses the GS k 'Q' form and barcode type 8 goes out as 0x49 with
        // length 6. Text uses another code page, where ç is 0x87 and ã is 0xC6.
        assertEquals(0, Termica.ImpressaoQRCode("bema", 2, 1));
        assertEquals(0, Termica.ImpressaoCodigoBarras(8, "{C1234", 50, 2, 0));
        assertEquals(0, Termica.ImpressaoTexto("ção", 0, 0, 0));
        printer.confere(b(0x1D, 'k', 'Q', 0), "bema", b(0x1D, 'k', 0x49, 6) + "{C1234", b(0x87, 0xC6, 0x6F));
        // 253 characters plus 3 is 256: low byte 0, high byte 1
        assertEquals(0, Termica.ImpressaoQRCode(new String(new char[253]).replace('\0', 'q'), 1, 1));
        printer.confere(b(0x1D, 'k', 'Q', 0, 2, 10, 1, 0, 1) + "qqq");
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "BK-T681", "127.0.0.1", printer.porta()));
        // On BK-T681 the QR code is a single GS k 0x0B command with the data after 'HA,' and a
        // closing 0, and page mode is ESC FF.
        assertEquals(0, Termica.ImpressaoQRCode("bkt", 4, 2));
        assertEquals(0, Termica.ModoPagina());
        printer.confere(b(0x1D, 'k', 0x0B, 'H', 'A', ',', 'b', 'k', 't', 0), b(0x1B, 0x0C));
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "DR800", "127.0.0.1", printer.porta()));
        // On DR800, HRI 2 is sent as GS H 0 and type 0 as 65 with length 11.
        assertEquals(0, Termica.ImpressaoCodigoBarras(0, "12345678901", 40, 2, 2));
        printer.confere(b(0x1D, 'H', 0, 0x1D, 'k', 65, 11));
    }

    @Test
    public void errorPaths() throws Exception {
        // The port next to the fake's gives -6, and closing afterwards returns 0.
        assertEquals(-6, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", printer.porta() + 1));
        assertEquals(0, Termica.FechaConexaoImpressora());
        // With no open connection each call returns -4, and so does a second close.
        assertEquals(-4, Termica.ImpressaoTexto("x", 0, 0, 0));
        assertEquals(-4, Termica.Corte(1));
        assertEquals(-4, Termica.StatusImpressora(1));
        assertEquals(-4, Termica.DirectIO(new byte[]{1}, 1));
        assertEquals(-4, Termica.ModoPagina());
        assertEquals(-4, Termica.FechaConexaoImpressora());
        // An unknown model gives -3, and I9 on port 1 gives -21.
        assertEquals(-3, Termica.AbreConexaoImpressora(3, "XYZ", "127.0.0.1", printer.porta()));
        assertEquals(-21, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", 1));
    }
}
