/*
 * Drives each Conexao link type through Termica's static calls. Each test opens a link by type
 * code, prints text, answers 0x04 to a status request where the link has a reply path, and closes.
 * The links covered are USB (1), serial through a socat pseudo-terminal pair (2), Bluetooth (4),
 * the SmartPOS and built-in printers (5, 6), TCP to ImpressoraFake beside the M8 (3), and the
 * service link (10), which opens only through ServicoE1. ScaleConnectionShadow serves as the USB
 * transport. Conexao and Termica keep static state, so tearDown resets it after every test.
 */
package com.altania.e1.Comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import androidx.startup.InitializationProvider;

import com.altania.e1.Balanca.ScaleConnectionShadow;
import com.altania.e1.Impressora.ImpressoraFake;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.Inteiro;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Servico.ServicoE1;
import com.galvedex.printer.PrinterManager;
import com.galvedex.smartpos.PrinterDevice;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import e1service.ServicoStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Each link of Conexao, driven through Termica: open, a text job, a reply read back, close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScaleConnectionShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinksTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The coupled type, the stored connection and the activity are all static, so they are
        // reset here to keep one test's link from being picked up by the next.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        Conexao.setTipoAcoplada(0);
        Conexao.cleanConnection();
        Termica.setActivity(null);
    }

    /** Waits up to 5 s for the service to have received the text. */
    private static void recebido(ServicoStub servico, String texto) throws InterruptedException {
        // The service receives on another thread, so this polls every 100 ms up to 50 times. It
        // joins all commands because the text may arrive split across several of them.
        for (int i = 0; i < 50 && !String.join("", servico.getComandos()).contains(texto); i++) Thread.sleep(100);
        assertTrue(String.join("", servico.getComandos()).contains(texto));
    }

    private static String s(byte[] b) {
        // ISO-8859-1 maps each byte to one char, so control bytes survive the contains checks.
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void usbPrinterStartedByTheManifest() {
        // A printer-class interface with bulk IN 0x81 and bulk OUT 0x01, each with 64-byte
        // packets.
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0, 50);
        cfg.setInterfaces(new UsbInterface[]{printer});
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x20D1, 0x7008, 7, 0, 0, "m", "p", "1",
                new UsbConfiguration[]{cfg}, "SN", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);
        ScaleConnectionShadow.reset();
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // Starting the provider must create the permission PendingIntent, since FLAG_NO_CREATE
        // returns only one that already exists.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.altania.e1.pagamentos.androidx-startup");

        // mutable, so that the system can add the device and the grant (Android 12 and later)
        PendingIntent pedido = PendingIntent.getBroadcast(app, 0, new Intent("com.altania.e1.USB_PERMISSION"),
                PendingIntent.FLAG_NO_CREATE);
        assertTrue((shadowOf(pedido).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // The model text decides the result: "M11Pro" gives -21, the unknown "XYZ" gives -3, and
        // "I9" returns 0 before the permission arrives.
        assertEquals(-21, Termica.AbreConexaoImpressora(1, "M11Pro", "", 0));
        assertEquals(-3, Termica.AbreConexaoImpressora(1, "XYZ", "", 0));
        assertEquals(0, Termica.AbreConexaoImpressora(1, "I9", "", 0));
        // The grant broadcast is delivered only when the main looper idles; after that the active
        // link type is 1.
        app.sendBroadcast(new Intent("com.altania.e1.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, dev).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        ShadowLooper.idleMainLooper();
        assertEquals(1, Conexao.getTipo());
        assertEquals(0, Termica.ImpressaoTexto("usb", 0, 0, 0));
        assertTrue(s(ScaleConnectionShadow.sent.toByteArray()).contains("usb"));
        // A queued 0x04 byte is read back by StatusImpressora(1) as 1; the other links repeat this
        // check.
        ScaleConnectionShadow.replies.add(new byte[]{0x04});
        assertEquals(1, Termica.StatusImpressora(1));
        assertEquals(0, Termica.FechaConexaoImpressora());
    }

    @Test
    public void serialPortThroughTheNativeLibrary() throws Exception {
        File dir = Files.createTempDirectory("pty").toFile();
        File a = new File(dir, "a");
        File b = new File(dir, "b");
        // socat links two pseudo-terminals. Path a is given to Termica, and the test plays the
        // printer on b. The test needs socat installed on the host.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        try {
            // Waits up to 5 s for socat to create both links.
            for (int i = 0; i < 50 && !(a.exists() && b.exists()); i++) Thread.sleep(100);
            try (FileInputStream peerIn = new FileInputStream(b); FileOutputStream peerOut = new FileOutputStream(b)) {
                assertEquals(0, Termica.AbreConexaoImpressora(2, "I9", a.getPath(), 9600));
                assertEquals(0, Termica.ImpressaoTexto("serial", 0, 0, 0));
                String got = "";
                for (int i = 0; i < 50 && !got.contains("serial"); i++) {
                    Thread.sleep(100);
                    // Reads whatever is available every 100 ms until the text appears or 50 tries
                    // pass.
                    byte[] buf = new byte[peerIn.available()];
                    got += s(Arrays.copyOf(buf, peerIn.read(buf, 0, buf.length)));
                }
                assertTrue(got.contains("serial"));
                peerOut.write(0x04);
                assertEquals(1, Termica.StatusImpressora(1));
                assertEquals(0, Termica.FechaConexaoImpressora());
            }
            // After the close, a path that does not exist gives -21.
            assertEquals(-21, Termica.AbreConexaoImpressora(2, "I9", new File(dir, "none").getPath(), 9600));
        } finally {
            socat.destroy();
        }
    }

    @Test
    public void bluetoothSerialProfile() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(0, Termica.AbreConexaoImpressora(4, "I9", "00:11:22:33:44:55", 0));
        // ConBluetooth.socket is static. Its shadow exposes a sink holding what was written and a
        // feeder for the reply.
        ShadowBluetoothSocket socket = Shadow.extract(ConBluetooth.socket);
        assertEquals(0, Termica.ImpressaoTexto("bt", 0, 0, 0));
        byte[] got = new byte[socket.getOutputStreamSink().available()];
        socket.getOutputStreamSink().read(got);
        assertTrue(s(got).contains("bt"));
        socket.getInputStreamFeeder().write(0x04);
        assertEquals(1, Termica.StatusImpressora(1));
        assertEquals(0, Termica.FechaConexaoImpressora());
    }

    @Test
    public void smartPosBuiltInPrinter() {
        ShadowBuild.setModel("EP5855");
        // Without a Context this gives -408; after setContext the same call opens.
        assertEquals(-408, Termica.AbreConexaoImpressora(5, "", "", 0));
        Termica.setContext(app);
        assertEquals(0, Termica.AbreConexaoImpressora(5, "", "", 0));
        assertEquals(0, Termica.ImpressaoTexto("pos", 0, 0, 0));
        assertTrue(s(PrinterDevice.recebidos()).contains("pos"));
        PrinterDevice.responder(new byte[]{0x04});
        assertEquals(1, Termica.StatusImpressora(1));
        assertEquals(0, Termica.FechaConexaoImpressora());
        // type 6 opens the device's own printer, and the back end follows it
        assertEquals(0, Termica.AbreConexaoImpressora(6, "", "", 0));
        assertEquals(0, Termica.ImpressaoQRCode("pos-qr", 4, 2));
        // On this back end the QR code reaches the device as bytes containing 1P0 followed by the
        // data.
        assertTrue(s(PrinterDevice.recebidos()).contains("1P0pos-qr"));
        assertEquals(0, Termica.FechaConexaoImpressora());
        ShadowBuild.setModel("Pixel");
        // On a model that is not recognised, type 5 gives -5.
        assertEquals(-5, Termica.AbreConexaoImpressora(5, "", "", 0));
    }

    @Test
    public void m8SharedByEveryConexao() throws Exception {
        ShadowBuild.setModel("MiniPDV M8");
        Termica.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(0, Termica.AbreConexaoImpressora(6, "", "", 0));
        // A new Conexao hands back the PrinterManager that Termica prints to, which is what makes
        // the reads of pm below work.
        PrinterManager pm = new Conexao().getConM8().getPrinterManager();
        assertEquals(0, Termica.ImpressaoTexto("m8", 0, 0, 0));
        // The text is preceded by ESC t 3, the ESC/POS code-table selection.
        assertTrue(s(pm.raw.toByteArray()).contains(s(new byte[]{0x1B, 0x74, 0x03, 'm', '8'})));
        assertEquals(0, Termica.DefinePosicao(1));
        assertEquals(0, Termica.ImpressaoQRCode("m8-qr", 4, 2));
        Bitmap qr = pm.bitmaps.get(0);
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("m8-qr", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        // DefinePosicao(1) shows up as alignment 0 on the manager.
        assertEquals(0, (int) pm.alinhamentos.get(0));
        pm.setPaper(false);
        // With the paper set to out, status 3 reads 7.
        assertEquals(7, Termica.StatusImpressora(3));
        // Opening type 5 while type 6 is open gives -6.
        assertEquals(-6, Termica.AbreConexaoImpressora(5, "", "", 0));
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(0, Termica.AbreConexaoImpressora(6, "", "", 0));
        assertEquals(6, Conexao.getTipo());
        // an external link beside the built-in one: each open of a stored link picks it again
        try (ImpressoraFake fake = new ImpressoraFake()) {
            assertEquals(0, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", fake.porta()));
            assertEquals(0, Termica.AbreConexaoImpressora(6, "", "", 0));
            assertEquals(6, Conexao.getTipo());
            assertEquals(0, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", fake.porta()));
            assertEquals(3, Conexao.getTipo());
            // A port one above the fake's gives -6, and the close that follows still returns 0.
            assertEquals(-6, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", fake.porta() + 1));
            assertEquals(0, Termica.FechaConexaoImpressora());
        }
    }

    @Test
    public void serviceLinkOnlyThroughServicoE1() throws Exception {
        // a close puts the generic back end back for the next link
        ShadowBuild.setModel("I22T01");
        Termica.setContext(app);
        assertEquals(0, Termica.AbreConexaoImpressora(7, "", "", 0));
        assertEquals(0, Termica.FechaConexaoImpressora());
        try (ServicoStub servico = new ServicoStub()) {
            // A type 10 open made straight through Conexao is refused with -404; ServicoE1 raises
            // its flag around its own call.
            assertEquals(-404, new Conexao().Abrir(null, 10, "", "127.0.0.1", servico.getPorta()));
            assertEquals(0, ServicoE1.AbreConexaoServico("127.0.0.1", servico.getPorta()));
            assertTrue(ServicoE1.isAberto());
            byte[] out = new byte[32];
            RetornoPOS len = new RetornoPOS();
            assertEquals(0, Termica.DirectIO("ping".getBytes(), 4, out, len));
            // The stub echoes the DirectIO bytes, and len receives the reply length: 9 for
            // "OK|4|ping".
            assertEquals("OK|4|ping", new String(out, 0, len.getValor(), StandardCharsets.ISO_8859_1));
            assertEquals(0, Termica.ImpressaoTexto("svc", 0, 0, 0));
            recebido(servico, "svc");
            assertEquals(0, Termica.ImpressaoQRCode("svc-qr", 4, 2));
            recebido(servico, "1P0svc-qr");
            servico.enviar("push".getBytes());
            Inteiro result = new Inteiro();
            // Data the service pushes is read through ServicoE1 with a positive length. A direct
            // Conexao read returns null and sets -406.
            assertTrue(s(ServicoE1.ReceberDados(result)).contains("push"));
            assertTrue(result.getValor() > 0);
            assertNull(new Conexao().ReceberDados(result, 100));
            assertEquals(-406, result.getValor());
            // Termica cannot close the service link and gets -405; only
            // ServicoE1.FechaConexaoServico closes it and clears isAberto.
            assertEquals(-405, Termica.FechaConexaoImpressora());
            assertEquals(0, ServicoE1.FechaConexaoServico());
            assertTrue(!ServicoE1.isAberto());
        }
    }
}
