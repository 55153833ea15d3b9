/*
 * Replaces UsbDeviceConnection in Robolectric for every test that names it as a shadow. Its state
 * is static, so all connections and tests share it, and callers call reset() between runs. Control
 * transfers are logged as request type, request, value and index. Bulk OUT transfers append to
 * sent. Bulk IN transfers take the next queued reply.
 */
package com.altania.e1.Balanca;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A USB-serial adapter with a scale behind it: records what is sent, serves queued replies. */
@Implements(UsbDeviceConnection.class)
public class ScaleConnectionShadow extends ShadowUsbDeviceConnection {
    public static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    public static final ArrayDeque<byte[]> replies = new ArrayDeque<>();
    static final List<int[]> controls = new ArrayList<>();

    public static void reset() {
        sent.reset();
        replies.clear();
        controls.clear();
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        controls.add(new int[]{requestType, request, value, index});
        // Returning length reports the whole transfer as done; the data buffer is neither read nor
        // filled.
        return length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            sent.write(buffer, 0, length);
            return length;
        }
        byte[] reply = replies.poll();
        if (reply == null) {
            // An empty queue answers -1, so the code under test sees a failed read when the scale
            // or printer says nothing.
            return -1;
        }
        int n = Math.min(length, reply.length);
        System.arraycopy(reply, 0, buffer, 0, n);
        // A reply longer than the buffer is split: the rest goes back to the front of the queue
        // for the next read. For example, an 11-byte reply read into a 4-byte buffer returns 4
        // bytes and leaves 7.
        if (n < reply.length) {
            replies.push(Arrays.copyOfRange(reply, n, reply.length));
        }
        return n;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, length, timeout);
    }
}
