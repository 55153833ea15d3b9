/*
 * Tests CommUSB, the scale's USB-serial link, under Robolectric. Each test attaches a fake device
 * to the shadow UsbManager. ScaleConnectionShadow stands in for the connection: it records every
 * control transfer and every outgoing bulk byte, and it answers reads from a queue. Each test
 * queues the scale's replies before the call that reads them. The tests cover the open handshake,
 * the chip set-up sequences for a CH340 and an FTDI adapter, frame extraction and the error codes.
 */
package com.altania.e1.Balanca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScaleConnectionShadow.class)
public class CommUSBTest {

    /**
     * A weight frame: STX, the ASCII text 01.250 and ETX, eight bytes in total.
     */
    private static final byte[] WEIGHT = {0x02, '0', '1', '.', '2', '5', '0', 0x03};
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);

    @Before
    public void setUp() {
        // The shadow's buffers are static and shared by every test, so they are emptied first to
        // keep earlier bytes from leaking in.
        ScaleConnectionShadow.reset();
    }

    @After
    public void tearDown() {
        // Clears the property and detaches every device, so the next test starts with no USB
        // device present.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        for (UsbDevice device : usb.getDeviceList().values()) {
            shadowOf(usb).removeUsbDevice(device);
        }
    }

    private void attach(int vendorId, int productId) {
        // A vendor-class (255) interface with one bulk IN endpoint (0x82) and one bulk OUT
        // endpoint (0x02), each with 32-byte packets.
        UsbInterface serial = new UsbInterface(0, 0, "serial", 255, 0, 0);
        serial.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x82 | UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, 32, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 32, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "cfg", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{serial});
        // The path ends in the last decimal digit of productId. For example, 0x7523 is 29987,
        // which gives "/dev/bus/usb/001/007".
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + productId % 10, vendorId, productId, 0, 0, 0,
                "m", "p", "1", new UsbConfiguration[]{configuration}, "SN", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN";
                    }
                });
        // Passing true grants permission, so abrir does not wait for a user prompt.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
    }

    @Test
    public void ch340ScaleOpensAndReadsAWeight() {
        attach(0x1A86, 0x7523);
        // The reply that the handshake byte 0x05 sent by abrir waits for; without it abrir fails,
        // as errorPaths shows.
        ScaleConnectionShadow.replies.add(new byte[]{0x02, 0x06, 0x03});
        // Android 14's rule: a receiver names its export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        CommUSB scale = new CommUSB(context);

        assertEquals(0, scale.abrir(9600));
        assertArrayEquals(new byte[]{0x05}, ScaleConnectionShadow.sent.toByteArray());
        // serial init, then divisor 0xB282 (bit 7: no packet wait) / 0x0C for 9600 baud, then 8N1
        assertArrayEquals(new int[]{0x40, 0xA1, 0, 0}, ScaleConnectionShadow.controls.get(0));
        assertArrayEquals(new int[]{0x40, 0x9A, 0x1312, 0xB282}, ScaleConnectionShadow.controls.get(1));
        assertArrayEquals(new int[]{0x40, 0x9A, 0x0F2C, 0x0C}, ScaleConnectionShadow.controls.get(2));
        assertArrayEquals(new int[]{0x40, 0x9A, 0x2518, 0xC3}, ScaleConnectionShadow.controls.get(3));

        ScaleConnectionShadow.sent.reset();
        // Only the count given (1) is sent, so the two trailing bytes never reach the device.
        assertEquals(1, scale.escrever(new byte[]{0x05, 0x7F, 0x7F}, 1));
        assertArrayEquals(new byte[]{0x05}, ScaleConnectionShadow.sent.toByteArray());

        // The frame arrives split over two transfers and preceded by two bytes. ler skips those
        // two bytes and returns the 8 bytes from STX to ETX.
        ScaleConnectionShadow.replies.add(new byte[]{0x01, 0x60, 0x02, '0', '1', '.'});
        ScaleConnectionShadow.replies.add(new byte[]{'2', '5', '0', 0x03});
        byte[] frame = new byte[16];
        assertEquals(8, scale.ler(frame, frame.length, false));
        assertArrayEquals(WEIGHT, Arrays.copyOf(frame, 8));
        // continuous output: one frame and the start of the next in one transfer
        ScaleConnectionShadow.replies.add(new byte[]{0x02, '0', '1', '.', '2', '5', '0', 0x03, 0x02, '0', '1'});
        // Bytes after the first ETX are not counted, so ler still returns 8.
        assertEquals(8, scale.ler(frame, frame.length, false));
        assertArrayEquals(WEIGHT, Arrays.copyOf(frame, 8));

        // A second open while the link is open returns -6.
        assertEquals(-6, scale.abrir(9600));
        // closed, opened and closed again
        assertEquals(0, scale.fechar());
        // Each open repeats the handshake, so another reply must be queued.
        ScaleConnectionShadow.replies.add(new byte[]{0x02, 0x06, 0x03});
        assertEquals(0, scale.abrir(9600));
        assertEquals(0, scale.fechar());
    }

    @Test
    public void ftdiScaleGetsItsDivisorAndLongFramesStayInTheBuffer() {
        attach(0x0403, 0x6001);
        // This handshake reply ends in 0x0D rather than 0x03, and abrir still returns 0.
        ScaleConnectionShadow.replies.add(new byte[]{0x01, 0x60, 0x02, 0x06, 0x0D});
        CommUSB scale = new CommUSB(context);

        assertEquals(0, scale.abrir(9600));
        assertArrayEquals(new int[]{0x40, 0x00, 0, 0}, ScaleConnectionShadow.controls.get(0));
        // The divisor 0x4138 for 9600 baud follows from 3 000 000 / 9600 = 312.5. The whole part
        // 312 is 0x138, and the half is carried by 0x4000.
        assertArrayEquals(new int[]{0x40, 0x03, 0x4138, 0}, ScaleConnectionShadow.controls.get(1));
        assertArrayEquals(new int[]{0x40, 0x04, 0x0008, 0}, ScaleConnectionShadow.controls.get(2));

        ScaleConnectionShadow.replies.add(new byte[]{0x02, '1', '2', '3', '4', '5'});
        ScaleConnectionShadow.replies.add(new byte[]{'6', '7', '8', '9', 0x03});
        byte[] frame = new byte[4];
        // With a 4-byte buffer, ler fills and returns only 4 bytes of the 11-byte frame.
        assertEquals(4, scale.ler(frame, frame.length, false));
        assertArrayEquals(new byte[]{0x02, '1', '2', '3'}, frame);
    }

    @Test
    public void errorPaths() {
        CommUSB scale = new CommUSB(context);
        // 1000 baud is refused with -815. A valid rate with no device attached gives -14.
        assertEquals(-815, scale.abrir(1000));
        assertEquals(-14, scale.abrir(9600));

        attach(0x1A86, 0x7523);
        // With a device attached but no reply queued, the handshake byte is still sent, the read
        // gets -1 and abrir returns -14.
        assertEquals(-14, scale.abrir(9600));
        assertArrayEquals(new byte[]{0x05}, ScaleConnectionShadow.sent.toByteArray());
    }
}
